/*
 * Builds the one header that ad server requests carry. App and device facts are gathered into a
 * sorted map, turned into JSON with Gson, AES-encrypted under AdNetworkClient.encryptKey and
 * returned as the single ClientHeaderInfo value. getHeaders rebuilds it on every call, so it
 * reflects the state at that moment.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.DeviceHelper;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The header of every ad server request (named by the AdApi calls' dynamic-header): the app and
 * device as JSON, AES-encrypted with the ad key, under ClientHeaderInfo.
 */
public class AdHeader implements BBNetwork.DynamicHeader {

    @Override
    public Map<String, String> getHeaders() {
        // A TreeMap keeps the keys sorted, so the JSON text has the same field order on every
        // call.
        Map<String, String> info = new TreeMap<>();
        Context context = JalnoRenAd.getInstance().getContext();
        // Without a context, only osVersion, model and language go into the header.
        if (context != null) {
            info.put("packageName", context.getPackageName());
            try {
                // If the package lookup fails, appVersion is left out and the remaining fields are
                // still sent.
                info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.put("androidId", DeviceHelper.getAndroidID(context));
        }
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("language", Locale.getDefault().toLanguageTag());
        String headerInfo = EncryptHelper.encryptWith(EncryptTypeEnum.AES, AdNetworkClient.encryptKey, new Gson().toJson(info));
        return Collections.singletonMap("ClientHeaderInfo", headerInfo);
    }
}
