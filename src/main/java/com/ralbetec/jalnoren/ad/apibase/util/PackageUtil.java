/*
 * Starts activities for a URI or an installed package. A missing handler or a refused start gives
 * false instead of an exception, and package checks go to ApkUtil.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.internal.util.ApkUtil;

/**
 * Opens links and apps.
 */
public class PackageUtil {

    /**
     * Opens a link or deeplink in the app that handles it; false when none does.
     */
    public static boolean openApp(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Uri.parse accepts any string, so a malformed link fails only when no activity handles
        // it.
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static boolean checkPackage(Context context, String packageName) {
        return ApkUtil.isInstalled(context, packageName);
    }

    /**
     * Starts an installed app at its launcher screen; false when it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage gives null for a package that has no launcher entry or is not
        // installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
