/*
 * Carries out the ad SDK's click requests on the app's side, each against the current activity
 * from App. The parental gate reports back once per answer. The deeplink pauses the ad before
 * leaving and resumes it on return. The web and download hooks give nothing back.
 */
package com.jalnoren.plugins.ad;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnoren.activity.BaseUnifyWebViewActivity;
import com.jalnoren.app.App;
import com.jalnoren.listeners.VerifyListener;
import com.jalnoren.plugins.pao.VerifyPao;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

/**
 * What the app does for an ad's click (handed to the ad SDK's AdConfig): a parents-only question
 * before the click goes on, web pages in the in-app web view, deeplinks in the app that handles
 * them. The app has no mini programs, so those are cancelled.
 */
public class AdApiClickCallBack implements AdConfig.IApiClickCallBack {
    private static final String TAG = "AdApiClickCallBack";

    /** The app's parental gate; only the right answer lets the click on. */
    @Override
    public void showParentCheck(int placementId, int adID, AdConfig.IDialogCallBack callBack) {
        // Without a live activity there is nothing to show the gate on, so the click is cancelled
        // at once and the SDK isn't left waiting.
        if (App.get().getCurAct() == null || App.get().getCurAct().isFinishing()) {
            callBack.onCancel();
            return;
        }
        VerifyPao.showVerify(0, adID, TAG, new VerifyListener() {
            @Override
            public void verifySuccessful() {
                callBack.onConfirm(false);
            }

            @Override
            public void verifyFailure(boolean isCancel) {
                // A wrong answer and a cancelled gate both cancel the click.
                callBack.onCancel();
            }
        });
    }

    @Override
    public void toWebView(int placementId, int adID, String title, String url, boolean landscape, boolean showTitle, String dotTag) {
        // The placement, ad and landscape arguments and dotTag aren't used; both web hooks end in
        // openWebPage.
        openWebPage(title, url, showTitle);
    }

    @Override
    public void toCommonWebView(String placementId, AdProviderType adProviderType, String adUnitId, String title, String url,
                                boolean landscape, boolean showTitle) {
        openWebPage(title, url, showTitle);
    }

    private void openWebPage(String title, String url, boolean showTitle) {
        Activity activity = App.get().getCurAct();
        // With no current activity, the request is silently dropped.
        if (activity != null) {
            // A hidden title is passed as null.
            BaseUnifyWebViewActivity.toActivity(activity, true, url, showTitle ? title : null);
        }
    }

    /**
     * Opens the deeplink; the ad is paused until the activity it left resumes.
     */
    @Override
    public void toAppBusiness(AdConfig.DeepLinkBean deepLinkBean, AdConfig.IDeepLinkBack deepLinkBack) {
        Activity activity = App.get().getCurAct();
        // Neither onPause nor onResume is called on this early return.
        if (activity == null) {
            return;
        }
        // The ad is paused before the launch, so it is already paused when the other app comes up.
        deepLinkBack.onPause();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkBean.deeplink)));
        } catch (ActivityNotFoundException e) {
            LogUtil.d(TAG, "no app for " + deepLinkBean.deeplink);
            deepLinkBack.onResume();
            return;
        }
        App.get().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Compared by identity, so only the activity that launched the link ends the
                // pause; the listener removes itself before resuming, so it fires once.
                if (resumed == activity) {
                    App.get().unregisterActivityLifecycleCallbacks(this);
                    deepLinkBack.onResume();
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saving, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
            }
        });
    }

    @Override
    public void toApplet(int placementId, int adID, int miniprogramType, String miniprogramID, String miniprogramPath,
                         AdConfig.IToAppletCallBack callBack) {
        LogUtil.d(TAG, "no mini programs in this app: " + miniprogramID);
        callBack.onCancel();
    }

    @Override
    public void showDownloadDialog(int placementId) {
        // Both download dialog hooks only log.
        LogUtil.d(TAG, "download dialog shown for placement " + placementId);
    }

    @Override
    public void closeDownloadDialog(int placementId) {
        LogUtil.d(TAG, "download dialog closed for placement " + placementId);
    }
}
