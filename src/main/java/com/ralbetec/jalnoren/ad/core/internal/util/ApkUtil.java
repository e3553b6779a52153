/*
 * Checks whether a package is installed by asking the package manager for its info.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Installed apps.
 */
public class ApkUtil {

    public static boolean isInstalled(Context context, String packageName) {
        // A null context or empty name gives false without a lookup; an unknown package is caught
        // and also gives false.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
