/*
 * Turns an Admob load error code and message into a short text key. The four known AdRequest codes
 * map to fixed names. Any other code falls back to the message.
 */
package com.ralbetec.jalnoren.ad.admob.util;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * Admob错误码映射
 *
 */
public class AdmobErrorMapper {
    public static String mapErrorCode(int code, String error) {
        String key;
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                key = "INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                key = "INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                key = "NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                key = "NO_FILL";
                break;
            default: {
                // A null or empty message is returned unchanged.
                if (TextUtils.isEmpty(error)) {
                    return error;
                }
                // A message containing the server-connection phrase is cut down to that phrase, so
                // "x: Error while connecting to ad server, y" becomes just the phrase.
                if (error.contains("Error while connecting to ad server")) {
                    return "Error while connecting to ad server";
                }
                return error;
            }
        }
        return key;
    }
}
