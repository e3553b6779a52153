/*
 * Thin wrappers for Base64 decoding and an MD5 hex digest.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.util.Base64;

import com.ralbetec.jalnoren.network.encrypt.MD5;

public class EncryptUtils {

    public static byte[] base64Decode(byte[] input) {
        // Decodes with the DEFAULT flag, which uses the standard Base64 alphabet.
        return Base64.decode(input, Base64.DEFAULT);
    }

    /**
     * The MD5 digest of the text, as hex.
     */
    public static String encryptMD5ToString(String data) {
        return MD5.md5(data);
    }
}
