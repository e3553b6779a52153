/*
 * Reports whether the device has a connected active network, using the context the SDK holds.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

public class NetworkUtils {

    /**
     * Whether the device has a connected network; false before the SDK is set up.
     */
    public static boolean isNetActive() {
        Context context = JalnoRenAd.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
