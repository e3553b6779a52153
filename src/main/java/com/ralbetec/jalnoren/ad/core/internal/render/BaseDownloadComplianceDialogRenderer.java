/*
 * Fills a download confirmation dialog with an app's name, function description, version,
 * developer and icon. It wires the dialog's action, close, privacy and permissions views to
 * abstract hooks that a network's subclass supplies. prepare does all of this in one pass from the
 * info given to the constructor; the dialog view only supplies the views.
 */
package com.ralbetec.jalnoren.ad.core.internal.render;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.internal.IDownloadComplianceDialogView;

/**
 * Fills the app's download confirmation with an app's facts and hands its buttons and links to
 * the network's hooks.
 */
public abstract class BaseDownloadComplianceDialogRenderer {
    private final IDownloadComplianceDialogView.AppComplianceInfo info;

    public BaseDownloadComplianceDialogRenderer(IDownloadComplianceDialogView.AppComplianceInfo info) {
        this.info = info;
    }

    public void prepare(IDownloadComplianceDialogView dialogView) {
        setText(dialogView.getAppNameView(), info.appName);
        setText(dialogView.getAppFunctionDescView(), info.appFunctionDesc);
        setText(dialogView.getAppVersionView(), info.appVersion);
        setText(dialogView.getAppDeveloperNameView(), info.appDeveloperName);
        // The subclass loads the icon from its URL, and the platform's default app icon is passed
        // as the fallback.
        setImageByUrl(dialogView.getAppIconView(), info.appIcon, android.R.drawable.sym_def_app_icon);
        setClick(dialogView.getActionView(), this::onActionClicked);
        setClick(dialogView.getCloseView(), this::onCloseClicked);
        // The URLs are read from the info at click time and passed on as they are, null included.
        setClick(dialogView.getPrivacyView(), v -> onPrivacyClicked(info.appPrivacyUrl));
        setClick(dialogView.getPermissionsView(), v -> onPermissionsClicked(info.appPermissionsUrl));
    }

    private static void setText(TextView view, String text) {
        // A view the dialog lacks is skipped, and a null text clears the view to empty.
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    private static void setClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected abstract void onActionClicked(View view);

    protected abstract void onCloseClicked(View view);

    protected abstract void onPermissionsClicked(String permissionsUrl);

    protected abstract void onPrivacyClicked(String privacyUrl);

    protected abstract void setImageByUrl(ImageView imageView, String url, int defaultImageRes);
}
