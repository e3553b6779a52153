/*
 * Fills and drives the compliance dialog for one pending app download, answering the button
 * callbacks of the base renderer. The action button starts the system download, tells the dialog
 * interface to confirm and closes the dialog. The close button cancels and closes. The permission
 * and privacy links open in the host's web view. It is created by OwnNativeViewRender's
 * confirmation step and bound to the dialog view by ComplianceReadyListener once that view is
 * ready.
 */
package com.ralbetec.jalnoren.ad.own.helper.render;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralbetec.jalnoren.ad.apibase.interfaces.DownloadDialogInterface;
import com.ralbetec.jalnoren.ad.apibase.util.DownloadUtil;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.internal.IDownloadComplianceDialogView;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseDownloadComplianceDialogRenderer;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.util.NetworkUtils;

import java.lang.ref.WeakReference;

class OwnDownloadComplianceRenderer extends BaseDownloadComplianceDialogRenderer {
    /**
     * Held weakly; when the activity is no longer reachable, the no-network toast falls back to
     * the application context.
     */
    final private WeakReference activityRef;
    final private SystemDownloadBean downloadBean;
    final private Context appContext;
    final private DownloadDialogInterface downloadCallback;
    final private IDownloadComplianceDialogView dialogView;
    final private OwnNativeViewRender owner;

    OwnDownloadComplianceRenderer(OwnNativeViewRender renderer, IDownloadComplianceDialogView.AppComplianceInfo appComplianceInfo, WeakReference activityRef, Context appContext, SystemDownloadBean downloadBean, DownloadDialogInterface downloadCallback, IDownloadComplianceDialogView dialogView) {
        super(appComplianceInfo);
        owner = renderer;
        this.activityRef = activityRef;
        this.appContext = appContext;
        this.downloadBean = downloadBean;
        this.downloadCallback = downloadCallback;
        this.dialogView = dialogView;
    }

    /**
     * Does nothing for a null url or when the host registered no click callback. The page opens in
     * landscape only when the app's current configuration is landscape.
     */
    private void openWebPage(String url, String title) {
        if (url == null) {
            return;
        }
        AdConfig.IApiClickCallBack apiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
        if (apiClickCallBack != null) {
            apiClickCallBack.toCommonWebView(owner.placementId,
                    AdProviderType.OWN,
                    owner.mAdUnitId,
                    title,
                    url,
                    appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                    true);
        }
    }

    @Override
    protected void onActionClicked(View view) {
        // With no active network the download is not started, neither confirm nor cancel is sent
        // and the dialog stays open; the user only sees a short toast.
        if (NetworkUtils.isNetActive()) {
            DownloadUtil.downloading(appContext, downloadBean);
            downloadCallback.onConfirm();
            dialogView.closing();
        } else {
            Context context = (Context) activityRef.get();
            String content = "无网络";
            if (context != null) {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(appContext, content, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCloseClicked(View view) {
        // Cancel closes the dialog without starting any download.
        downloadCallback.onCancel();
        dialogView.closing();
    }

    @Override
    protected void onPermissionsClicked(String permissionsUrl) {
        openWebPage(permissionsUrl, "应用权限");
    }

    @Override
    protected void onPrivacyClicked(String privacyUrl) {
        openWebPage(privacyUrl, "隐私政策");
    }

    @Override
    protected void setImageByUrl(ImageView imageView, String url, int defaultImageRes) {
        // A null view or url leaves the image untouched. Glide is bound to the application
        // context, and the default image is used as fallback for a null model, on load error and
        // while loading.
        if (imageView == null || url == null) {
            return;
        }
        Glide.with(imageView.getContext().getApplicationContext())
                .load(url)
                .fallback(defaultImageRes)
                .error(defaultImageRes)
                .placeholder(defaultImageRes)
                .into(imageView);
    }
}
