/*
 * Writes SDK log lines under one tag, each prefixed with a bracketed sub-tag and optionally a
 * placement id; the debug flag in the SDK config decides whether info lines appear.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.util.Log;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

/**
 * The SDK's log. Messages are built only when they are written: info lines only in debug mode,
 * errors always. The P forms prefix the placement id.
 */
public class LogUtil {
    private static final String TAG = "JalnoRenAd";

    public interface Supplier {
        String get();
    }

    /**
     * Gives false while the SDK has no config, so info lines stay off before setup.
     */
    public static boolean isDebug() {
        AdConfig config = JalnoRenAd.getInstance().getAdConfig();
        return config != null && config.isDebug();
    }

    /**
     * Tied to the same debug flag as info logging.
     */
    public static boolean isEnableHttp() {
        return isDebug();
    }

    public static void i(Supplier supplier) {
        i("SDK", supplier);
    }

    public static void i(String tag, Supplier supplier) {
        if (isDebug()) {
            // Example: tag "SDK" and message "loaded" give the line "[SDK] loaded".
            Log.i(TAG, "[" + tag + "] " + supplier.get());
        }
    }

    public static void iP(String placementId, Supplier supplier) {
        iP(placementId, "SDK", supplier);
    }

    public static void iP(String placementId, String tag, Supplier supplier) {
        if (isDebug()) {
            Log.i(TAG, "[" + tag + "][" + placementId + "] " + supplier.get());
        }
    }

    public static void iP_debug(String placementId, Supplier supplier) {
        iP(placementId, "Debug", supplier);
    }

    public static void e(Supplier supplier) {
        e("SDK", supplier);
    }

    public static void e(String tag, Supplier supplier) {
        // The supplier runs on every call, whether or not debug is on.
        Log.e(TAG, "[" + tag + "] " + supplier.get());
    }

    public static void e(Supplier supplier, Throwable throwable) {
        // This form has no bracketed sub-tag; the throwable's stack trace follows the message.
        Log.e(TAG, supplier.get(), throwable);
    }

    public static void eP(String placementId, Supplier supplier) {
        eP(placementId, "SDK", supplier);
    }

    public static void eP(String placementId, String tag, Supplier supplier) {
        Log.e(TAG, "[" + tag + "][" + placementId + "] " + supplier.get());
    }
}
