/*
 * An eager singleton that needs a Context through init() before it does anything: until then
 * getMarketTag returns the caller's default and jumpMarket returns false. getMarketTag asks the
 * PackageManager which package installed this app. jumpMarket builds a market details URI for the
 * target app and sends it to the one market package named in the JumpMarketData.
 */
package com.ralbetec.jalnoren.bbmarket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.jalnoren.bbmarket.bean.JumpMarketData;

/**
 * The app market this app came from (the package of the store app that installed it), and its
 * pages of other apps.
 */
public class BBMarketSDKManager {
    private static final BBMarketSDKManager instance = new BBMarketSDKManager();
    private Context context;

    public static BBMarketSDKManager get() {
        return instance;
    }

    /**
     * Keeps only the application context, so an activity passed here is not held past its life.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The installing market's package; the default when the app was not installed from one.
     */
    public String getMarketTag(String defaultTag) {
        if (context == null) {
            return defaultTag;
        }
        // A null or empty installer, as for a sideloaded install, falls back to the caller's
        // default.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return TextUtils.isEmpty(installer) ? defaultTag : installer;
    }

    /**
     * Opens the app's page in the market; false when the market can't show it.
     */
    public boolean jumpMarket(JumpMarketData data) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.getPackageName()));
        // Restricts the intent to one market app; when that app is missing or cannot show the URI,
        // startActivity throws and false is returned.
        intent.setPackage(data.getMarketName());
        // Needed because the application context, not an activity, starts the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
