/*
 * Builds the SDK's download confirmation in code on each showing call and exposes its views
 * through the getters. Nothing here fills the app's texts or icon, or gives the buttons actions;
 * the getters hand out the views for that. showing and closing bracket one dialog, tracked in the
 * dialog field. The view fields keep pointing at the last dialog's views.
 */
package com.jalnoren.plugins.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetec.jalnoren.ad.core.internal.IDownloadComplianceDialogView;

/**
 * The app's confirmation before an ad's app is downloaded (handed to the ad SDK's AdConfig): the
 * app's icon, name, function, version and developer, links to its privacy policy and permissions,
 * and download and cancel buttons. Only a button closes it.
 */
public class AdDownloadComplianceDialog implements IDownloadComplianceDialogView {
    /**
     * Non-null from showing until closing; isShowing and closing both go through it.
     */
    private Dialog dialog;
    private ImageView iconView;
    private TextView nameView;
    private TextView functionView;
    private TextView versionView;
    private TextView developerView;
    private TextView privacyView;
    private TextView permissionsView;
    private Button actionView;
    private Button closeView;

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void showing(Activity activity, AppComplianceInfo info, OnReadyListener listener) {
        // A finishing or destroyed activity can't host a dialog, so the SDK is told through onFail
        // instead.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            listener.onFail();
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding and the icon's 144 by 144 are raw pixels, so they look smaller on denser
        // screens.
        layout.setPadding(32, 32, 32, 32);
        layout.setBackgroundColor(Color.WHITE);
        iconView = new ImageView(activity);
        layout.addView(iconView, new LinearLayout.LayoutParams(144, 144));
        // addText's sizes go through TextView.setTextSize, which reads them as sp.
        nameView = addText(layout, 18);
        functionView = addText(layout, 14);
        versionView = addText(layout, 14);
        developerView = addText(layout, 14);
        privacyView = addText(layout, 14);
        privacyView.setText("Privacy policy");
        privacyView.setTextColor(Color.BLUE);
        permissionsView = addText(layout, 14);
        permissionsView.setText("App permissions");
        permissionsView.setTextColor(Color.BLUE);
        actionView = new Button(activity);
        actionView.setText("Download");
        layout.addView(actionView);
        closeView = new Button(activity);
        closeView.setText("Cancel");
        layout.addView(closeView);
        dialog = new Dialog(activity);
        // Back presses and outside touches don't dismiss it; here it ends only through closing().
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        // onReady comes after show, so the getters already return this dialog's views when the
        // listener runs.
        listener.onReady();
    }

    private static TextView addText(LinearLayout layout, int sizeSp) {
        TextView view = new TextView(layout.getContext());
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        layout.addView(view);
        return view;
    }

    @Override
    public void closing() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second closing does nothing and isShowing turns false.
            dialog = null;
        }
    }

    /**
     * Before the first showing, these getters return null.
     */
    @Override
    public ImageView getAppIconView() {
        return iconView;
    }

    @Override
    public TextView getAppNameView() {
        return nameView;
    }

    @Override
    public TextView getAppFunctionDescView() {
        return functionView;
    }

    @Override
    public TextView getAppVersionView() {
        return versionView;
    }

    @Override
    public TextView getAppDeveloperNameView() {
        return developerView;
    }

    @Override
    public View getPrivacyView() {
        return privacyView;
    }

    @Override
    public View getPermissionsView() {
        return permissionsView;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public View getCloseView() {
        return closeView;
    }
}
