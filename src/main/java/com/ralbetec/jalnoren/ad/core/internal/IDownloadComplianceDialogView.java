/*
 * Lets the app supply the download dialog while the ad side binds the data. The ad side first
 * calls showing with an AppComplianceInfo and then waits for the listener. The view getters give
 * it the widgets to fill and wire, and isShowing and closing report and end the dialog's display.
 */
package com.ralbetec.jalnoren.ad.core.internal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The app's dialog that asks before an app is downloaded, showing the app's facts (icon, name,
 * function, version, developer, privacy policy and permissions). The ad side fills its views once
 * it is ready.
 */
public interface IDownloadComplianceDialogView {

    /**
     * Given to showing; the dialog decides which of the two it calls.
     */
    interface OnReadyListener {
        void onFail();

        void onReady();
    }

    /**
     * Immutable: every field is public final and set once in the constructor, and none is checked,
     * so any of them may be null; even the icon is a string.
     */
    class AppComplianceInfo {
        public final String appIcon;
        public final String appName;
        public final String appFunctionDesc;
        public final String appVersion;
        public final String appDeveloperName;
        public final String appPrivacyUrl;
        public final String appPermissionsUrl;

        public AppComplianceInfo(String appIcon, String appName, String appFunctionDesc, String appVersion,
                                 String appDeveloperName, String appPrivacyUrl, String appPermissionsUrl) {
            this.appIcon = appIcon;
            this.appName = appName;
            this.appFunctionDesc = appFunctionDesc;
            this.appVersion = appVersion;
            this.appDeveloperName = appDeveloperName;
            this.appPrivacyUrl = appPrivacyUrl;
            this.appPermissionsUrl = appPermissionsUrl;
        }
    }

    boolean isShowing();

    /**
     * Shows the dialog over the activity, then tells the listener whether its views are ready.
     */
    void showing(Activity activity, AppComplianceInfo info, OnReadyListener listener);

    void closing();

    ImageView getAppIconView();

    TextView getAppNameView();

    TextView getAppFunctionDescView();

    TextView getAppVersionView();

    TextView getAppDeveloperNameView();

    View getPrivacyView();

    View getPermissionsView();

    View getActionView();

    View getCloseView();
}
