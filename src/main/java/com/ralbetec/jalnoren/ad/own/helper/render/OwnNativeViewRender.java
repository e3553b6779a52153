/*
 * Renders one own-inventory native ad into a host layout and carries out what happens when it is
 * shown and clicked. prepare is the entry point: it records which ad is bound to which layout,
 * sets the ad mark, starts audio and, in video mode, video, binds click views and then records the
 * show. Clicks pass through OwnClickListener, and optionally ParentCheckCallBack, to onAdClicked.
 * onAdClicked reports the click and dispatches on the action code to a web page, an app download,
 * an external app, a business deeplink or an applet. placementId and ownAdPlayback are set from
 * outside through their setters and are read by logging, stats and playback control.
 */
package com.ralbetec.jalnoren.ad.own.helper.render;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.apibase.interfaces.DownloadDialogInterface;
import com.ralbetec.jalnoren.ad.apibase.util.AudioHelper;
import com.ralbetec.jalnoren.ad.apibase.util.DownloadUtil;
import com.ralbetec.jalnoren.ad.apibase.util.ImageBlurUtil;
import com.ralbetec.jalnoren.ad.apibase.util.PackageUtil;
import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.apibase.util.VideoUtil;
import com.ralbetec.jalnoren.ad.core.AdConfig.DeepLinkBean;
import com.ralbetec.jalnoren.ad.core.AdConfig.IApiClickCallBack;
import com.ralbetec.jalnoren.ad.core.AdConfig.IDeepLinkBack;
import com.ralbetec.jalnoren.ad.core.AdConfig.IToAppletCallBack;
import com.ralbetec.jalnoren.ad.core.AdOpenProviderType;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdOpenParam;
import com.ralbetec.jalnoren.ad.core.BaseAdOpenProvider;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.ExtraConfig;
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.IOpenAppCallback;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement.AdUnit.AdOwnData;
import com.ralbetec.jalnoren.ad.core.common.OnLimitClickHelper;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdOpenProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.IDownloadComplianceDialogView;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;
import com.ralbetec.jalnoren.ad.core.internal.util.ApkUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.NetworkUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.own.R;
import com.ralbetec.jalnoren.ad.own.helper.OwnNativeHelper;
import com.ralbetec.jalnoren.ad.own.internal.OwnAdApiClient;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnApplet;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnBusiness;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnDownloadApp;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnOpenExternalApp;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnOpenWeb;
import com.ralbetec.jalnoren.ad.own.internal.bean.OwnBean;
import com.ralbetec.jalnoren.ad.own.internal.util.OwnAdUtils;
import com.ralbetec.jalnoren.bbmarket.BBMarketSDKManager;
import com.ralbetec.jalnoren.bbmarket.bean.JumpMarketData;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自有_原生渲染器
 */
public class OwnNativeViewRender extends BaseNativeViewRender {

    /**
     * 当前广告位Id
     */
    String placementId;
    /**
     * Kept for reading the placement id, the audio autoplay switch and the own background colour.
     */
    private final AdParam.Native nativeParam;
    /**
     * Replaced on each prepare with the callback returned by getNativeViewCallback; notifyAdClick
     * reads it, so clicks report to the listener of the latest prepare.
     */
    private IBaseNativeViewListener nativeViewListener;

    /**
     * 当前展示的广告数据
     */
    private AdNativeBean nativeBean;
    /**
     * Supplied by the caller, so several renderers can share it; this class only adds entries, one
     * per prepare.
     */
    private final Map<WeakReference<ViewGroup>, AdNativeBean> boundBeans;

    /**
     * 是否启用限制器
     */
    private final boolean enableAdLimit;
    /**
     * Static, so the stat configuration is read by the first renderer constructed and then shared
     * by every later instance.
     */
    private static boolean initialized;
    private static boolean enableOwnStat;
    private static IAnalyticsEventRecorder analyticsEventRecorder;
    /**
     * Maps a numeric placement id to a stat event id. It is replaced wholesale by the host's map
     * when one is configured, and otherwise filled with built-in defaults.
     */
    private static Map<Integer, String> ownStatMap = new HashMap<>();

    /**
     * 自有广告辅助对象（视频播放等的暂停与恢复）
     */
    OwnNativeHelper ownAdPlayback;

    public OwnNativeViewRender(AdParam.Native param, boolean enableAdLimit, Map<WeakReference<ViewGroup>, AdNativeBean> boundBeans) {
        super(param);
        this.nativeParam = param;
        this.boundBeans = boundBeans;
        this.enableAdLimit = enableAdLimit;
        // Only the first construction runs initStatConfig; later instances reuse the static values
        // it stored.
        if (!initialized) {
            initialized = true;
            initStatConfig();
        }
    }

    /**
     * Resolves the action code and its JSON config, preferring the OwnBean's values over the ad
     * data's, then runs the matching action. An empty config skips everything, including the click
     * report. NoOperate and DownLoadApp return before notifyAdClick; every other case, and any
     * code matching no case, falls through to it. Any exception, such as a null action code
     * reaching the switch or a non-numeric placement id, is caught and printed, and the click is
     * then not reported.
     */
    private void handleClickAction(Context context, AdOwnData adOwnData, OwnBean ownBean, Activity activity) {
        try {
            IApiClickCallBack apiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
            String actionCode = ownBean != null && ownBean.invokeTypeCode != null ? ownBean.invokeTypeCode : adOwnData.invokeTypeCode;
            String adConfig = ownBean != null && ownBean.adConfig != null ? ownBean.adConfig : adOwnData.adConfig;
            if (!TextUtils.isEmpty(adConfig)) {
                switch (actionCode) {
                    case "NoOperate": {
                        //无操作，视频如果是暂停状态，点击后恢复播放
                        if (ownAdPlayback != null) {
                            ownAdPlayback.resume();
                            ownAdPlayback.resumeNoDelivery();
                        }
                        return;
                    }
                    case "OpenWeb": {
                        AdOwnOpenWeb openWeb = new Gson().fromJson(adConfig, new TypeToken<AdOwnOpenWeb>() {
                        }.getType());

                        // The system browser is tried only when isSystemBrowser is 1. If the flag
                        // is off or PackageUtil.openApp fails, the host's web view opens the link
                        // using the config's landscape and title flags.
                        boolean isSystemBrowser = openWeb.isSystemBrowser == 1;
                        boolean isOpenSystemWeb = isSystemBrowser && PackageUtil.openApp(context, openWeb.link);
                        if (!isOpenSystemWeb && apiClickCallBack != null) {
                            apiClickCallBack.toWebView(Integer.parseInt(placementId), adOwnData.adID, openWeb.title, openWeb.link, openWeb.isLandscape == 1, openWeb.isShowTitle == 1, adOwnData.dotTag);
                        }
                        break;
                    }
                    case "DownLoadApp": {
                        // handleDownloadApp reports the click itself, and only when the app is
                        // launched or the download is confirmed.
                        handleDownloadApp(context, activity, adConfig, adOwnData, ownBean, apiClickCallBack);
                        return;
                    }
                    case "OpenExternalApp": {
                        AdOwnOpenExternalApp openExternalApp = new Gson().fromJson(adConfig, new TypeToken<AdOwnOpenExternalApp>() {
                        }.getType());

                        String h5LinkTitle = openExternalApp.h5LinkTitle;
                        String h5Link = openExternalApp.h5Link;
                        String deeplink = openExternalApp.deeplink;
                        // The open provider path needs openType 0 plus a non-empty app key, secret
                        // key and deeplink. If any is missing, or no provider loads for openApp,
                        // the code falls through to openExternalApp.
                        if (openExternalApp.openType == 0 && !TextUtils.isEmpty(openExternalApp.openAppKey) && !TextUtils.isEmpty(openExternalApp.openSecretKey) && !TextUtils.isEmpty(deeplink)) {
                            AdOpenProviderType adOpenProviderType = AdOpenProviderType.getAdOpenProviderType(openExternalApp.openApp);
                            BaseAdOpenProvider adOpenProvider = AdOpenProviderLoader.loadAdProvider(context, adOpenProviderType);
                            if (adOpenProvider != null) {
                                String appKey = openExternalApp.openAppKey;
                                String secretKey = openExternalApp.openSecretKey;
                                // If the provider cannot open the app, the H5 link opens in the
                                // host web view in portrait with a title bar, matching the flag
                                // positions used in the OpenWeb case.
                                IOpenAppCallback callback = new IOpenAppCallback() {

                                    @Override
                                    public void onFailed() {
                                        if (apiClickCallBack != null) {
                                            apiClickCallBack.toWebView(Integer.parseInt(placementId), adOwnData.adID, h5LinkTitle, h5Link, false, true, adOwnData.dotTag);
                                        }
                                    }
                                };
                                adOpenProvider.open(context, new BaseAdOpenParam(appKey, secretKey, deeplink, callback));
                                // break skips openExternalApp; the click is reported right away,
                                // before the provider's result is known.
                                break;
                            }
                        }
                        openExternalApp(context, openExternalApp, adOwnData.adID, h5LinkTitle, h5Link, adOwnData.dotTag);
                        break;
                    }
                    case "Business": {
                        AdOwnBusiness business = new Gson().fromJson(adConfig, new TypeToken<AdOwnBusiness>() {
                        }.getType());
                        if (apiClickCallBack != null) {
                            // The host opens the deeplink itself. Its onPause and onResume
                            // callbacks let it pause and resume this ad's playback around the
                            // jump.
                            apiClickCallBack.toAppBusiness(new DeepLinkBean(Integer.parseInt(placementId), adOwnData.adID, adOwnData.title, business.deeplink, adOwnData.dotTag), new IDeepLinkBack() {
                                @Override
                                public void onPause() {
                                    if (ownAdPlayback != null) {
                                        ownAdPlayback.pause();
                                        ownAdPlayback.pauseNoDelivery();
                                    }
                                }

                                @Override
                                public void onResume() {
                                    if (ownAdPlayback != null) {
                                        ownAdPlayback.resume();
                                        ownAdPlayback.resumeNoDelivery();
                                    }
                                }
                            });
                        }
                        break;
                    }
                    case "OpenProgram": {
                        AdOwnApplet adOwnApplet = new Gson().fromJson(adConfig, new TypeToken<AdOwnApplet>() {
                        }.getType());
                        // A null applet config or a missing host callback skips the jump, yet the
                        // click is still reported below.
                        if (adOwnApplet != null && apiClickCallBack != null) {
                            // Only onCancel is overridden, resuming playback when the user backs
                            // out of the applet.
                            apiClickCallBack.toApplet(Integer.parseInt(placementId), adOwnData.adID, adOwnApplet.miniprogramType, adOwnApplet.miniprogramID, adOwnApplet.miniprogramPath, new IToAppletCallBack() {
                                @Override
                                public void onCancel() {
                                    if (ownAdPlayback != null) {
                                        ownAdPlayback.resume();
                                        ownAdPlayback.resumeNoDelivery();
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
                notifyAdClick(ownBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a DownLoadApp click in priority order. An installed app is launched and the click
     * reported. Otherwise, for an app not marked direct download whose market tag is non-empty,
     * the market SDK opens that market, and no click is reported. Otherwise a system download
     * starts with a confirmation step. The click is then reported only from the dialog interface's
     * onConfirm.
     */
    private void handleDownloadApp(Context context, Activity activity, String adConfig, AdOwnData adData, OwnBean ownBean, IApiClickCallBack apiClickCallBack) {
        final AdOwnDownloadApp app = new Gson().fromJson(adConfig, new TypeToken<AdOwnDownloadApp>() {
        }.getType());

        DownloadUtil.IConfirming downloadCallback = null;
        boolean jumpMarket = false;
        String marketName = null;
        // Any isDirectDownload other than 1 lets the market tag decide; an empty tag leaves
        // jumpMarket false and continues to the download.
        if (app.isDirectDownload != 1) {
            //从标签中拿市场信息，有市场信息则跳市场
            marketName = BBMarketSDKManager.get().getMarketTag("");
            if (!TextUtils.isEmpty(marketName)) {
                jumpMarket = true;
            }
        }
        String downloadKey = app.appKey;
        String downloadLink = app.link;
        // The pad pair replaces both values only when both are set. Example: on a large screen
        // with padAppKey set but padLink empty, the phone key and link are both kept, so key and
        // link always come from the same pair.
        if (OwnAdUtils.isLargeScreen(context) && !TextUtils.isEmpty(app.padAppKey) && !TextUtils.isEmpty(app.padLink)) {
            downloadKey = app.padAppKey;
            downloadLink = app.padLink;
        }

        // Passed to OwnDownloadComplianceRenderer, which uses it only to choose a context for its
        // toast.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        // Runs before any branch, so every DownLoadApp click is tracked, including repeat clicks
        // ignored further down.
        recordDownloadStat(context, app);
        //首先判断是否已安装
        if (PackageUtil.checkPackage(context, downloadKey)) {
            PackageUtil.launchApp(context, downloadKey);
            notifyAdClick(ownBean);
        } else if (jumpMarket) {
            BBMarketSDKManager.get().jumpMarket(new JumpMarketData(marketName, downloadKey));
        } else {
            IDownloadComplianceDialogView downloadComplianceDialogView = JalnoRenAd.getInstance().getAdConfig().getDownloadComplianceDialogView();
            // Without a host dialog view the error is logged and downloadCallback stays null when
            // it is passed to startDownload.
            if (downloadComplianceDialogView == null) {
                //应用层没有实现IDownloadComplianceDialogView接口
                LogUtil.eP(placementId, () -> "OwnNativeViewRender: 应用层没有实现 IDownloadComplianceDialogView 接口，无法显示下载六要素确认窗口。");
            } else {
                // A click while the dialog is already up returns here, which also skips
                // startDownload.
                if (downloadComplianceDialogView.isShowing()) {
                    //连续多次点击触发二次确认框事件，忽略
                    LogUtil.eP(placementId, () -> "连续多次点击触发二次确认框事件，忽略");
                    return;
                }
                // Confirmation step handed to DownloadUtil. A bean that does not ask for
                // confirmation is confirmed straight away through the dialog interface. Otherwise
                // the compliance dialog is shown with the app's metadata.
                downloadCallback = (context1, downloadBean, ddi, fromEnterFromBackConfirm) -> {
                    if (!downloadBean.isDownloadConfirm()) {
                        if (ddi != null) {
                            ddi.onConfirm();
                        }
                    } else {

                        IDownloadComplianceDialogView.AppComplianceInfo appComplianceInfo = new IDownloadComplianceDialogView.AppComplianceInfo(app.appIcon,
                                app.appName,
                                app.appFunctionDesc,
                                app.appVersion,
                                app.appDeveloperName,
                                app.appPrivacyUrl,
                                app.appPermissionsUrl);
                        // The renderer is created here but bound to the dialog only later, in
                        // ComplianceReadyListener.onReady.
                        OwnDownloadComplianceRenderer downloadComplianceRenderer = new OwnDownloadComplianceRenderer(OwnNativeViewRender.this, appComplianceInfo, activityWeakReference, context, downloadBean, ddi, downloadComplianceDialogView);
                        LogUtil.iP(placementId, () -> "请求展示直客下载六要素二次确认框。");
                        downloadComplianceDialogView.showing(activity, appComplianceInfo, new ComplianceReadyListener(OwnNativeViewRender.this, downloadComplianceRenderer, downloadComplianceDialogView));
                    }

                };
            }
            // setDownloadConfirm(true) makes the confirmation step take its dialog branch whenever
            // it receives this bean.
            SystemDownloadBean downloadBean = new SystemDownloadBean();
            downloadBean.setUniqueId(downloadKey);
            downloadBean.setName(app.title);
            downloadBean.setUrl(downloadLink);
            downloadBean.setShowNotification(true);
            downloadBean.setDownloadConfirm(true);
            // Keeps playback and the host's download dialog state in step. Show pauses playback
            // and notifies the host. Cancel and confirm resume playback and tell the host to
            // close. Only confirm reports the click.
            DownloadUtil.startDownload(context, downloadBean, new DownloadDialogInterface() {
                @Override
                public void onShow() {
                    //当视频播放时，需要暂停
                    if (ownAdPlayback != null) {
                        ownAdPlayback.pause();
                        ownAdPlayback.pauseNoDelivery();
                    }
                    IApiClickCallBack clickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                    if (clickCallBack != null) {
                        // A placement id that is not a number is printed and 0 is passed to the
                        // host; the same rule applies in onCancel and onConfirm.
                        int placementIntId = 0;
                        try {
                            placementIntId = Integer.parseInt(nativeParam.getPlacementId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        clickCallBack.showDownloadDialog(placementIntId);
                    }
                }

                @Override
                public void onCancel() {
                    //当视频播放时，需要恢复
                    if (ownAdPlayback != null) {
                        ownAdPlayback.resume();
                        ownAdPlayback.resumeNoDelivery();
                    }
                    IApiClickCallBack clickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                    if (clickCallBack != null) {
                        int placementIntId = 0;
                        try {
                            placementIntId = Integer.parseInt(nativeParam.getPlacementId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        clickCallBack.closeDownloadDialog(placementIntId);
                    }
                }

                @Override
                public void onConfirm() {
                    //当视频播放时，需要恢复
                    if (ownAdPlayback != null) {
                        ownAdPlayback.resume();
                        ownAdPlayback.resumeNoDelivery();
                    }
                    IApiClickCallBack clickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
                    if (clickCallBack != null) {
                        int placementIntId = 0;
                        try {
                            placementIntId = Integer.parseInt(nativeParam.getPlacementId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        clickCallBack.closeDownloadDialog(placementIntId);
                    }
                    notifyAdClick(ownBean);
                }
            }, false, downloadCallback);
        }
    }

    /**
     * Without a video link or layout, the images stay visible and nothing plays. Otherwise the
     * layout is emptied, a new TextureView is created, and VideoHelper is started with it. When
     * the video file is already cached, its first frame is read for the aspect ratio and the blur
     * background, and the TextureView is added once layout gives the container a size. When the
     * file is not cached, this method itself does not add the TextureView to the layout.
     */
    private void playVideo(Context context, ViewGroup adLayout, String videoLink, List<View> adLayoutClickViewList, ViewGroup videoLayout, List<ImageView> imgViewList, boolean autoPlay) {
        if (videoLink == null || TextUtils.isEmpty(videoLink) || videoLayout == null) {
            changeVideoAndImageVisible(imgViewList, videoLayout, adLayoutClickViewList, false);
            return;
        }
        changeVideoAndImageVisible(imgViewList, videoLayout, adLayoutClickViewList, true);
        // The only caller passes mClickViewList, so adding the video layout here makes
        // bindClickViews attach a click listener to it.
        if (adLayoutClickViewList.isEmpty()) {
            //如果自定义标注的点击View为空，则使用视频布局
            adLayoutClickViewList.add(videoLayout);
        }

        //播放视频
        TextureView textureView = new TextureView(context);
        videoLayout.removeAllViews();

        String filePath = VideoUtil.getVideoDownloadPathOkHttp(context.getApplicationContext(), videoLink);
        boolean fileIsExist = !TextUtils.isEmpty(filePath) && new File(filePath).exists();
        if (fileIsExist) {
            if (videoLayout instanceof LinearLayout) {
                ((LinearLayout) videoLayout).setGravity(Gravity.CENTER);
            }


            Bitmap blurBitmap = VideoUtil.getFrameAtFirstTime(filePath);
            if (videoLayout.getViewTreeObserver() != null) {
                // The listener removes itself after its first layout pass; VideoLayoutListener and
                // LayoutRetryTask handle a container whose size is still zero.
                videoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutListener(this, videoLayout, blurBitmap, textureView));
            }
        }
        VideoHelper.getDefault().init(context, placementId, autoPlay, textureView, videoLink, filePath, null, false);
    }

    /**
     * Each non-null view gets its own OwnClickListener, wrapped in OnLimitClickHelper; null
     * entries and an empty or null list are skipped.
     */
    private void bindClickViews(Context context, AdOwnData adOwnData, OwnBean ownBean, Activity activity) {
        if (mClickViewList != null && !mClickViewList.isEmpty()) {
            for (View mClickViewItem : mClickViewList) {
                if (mClickViewItem != null) {

                    mClickViewItem.setOnClickListener(new OnLimitClickHelper(new OwnClickListener(OwnNativeViewRender.this, ownBean, adOwnData, context, activity)));
                }
            }

        }
    }

    /**
     * Runs stats, then the host's onAdShow, then the impression URL report, and finally the
     * limiter's show count, which is saved only when the limiter is enabled.
     */
    private void onAdShown(IBaseNativeViewListener nativeViewListener, Context context, AdOwnData adOwnData, OwnBean ownBean) {
        recordOwnStat(context, adOwnData, ownBean);
        if (nativeViewListener != null) {
            nativeViewListener.onAdShow();
        }
        if (!TextUtils.isEmpty(adOwnData.viewUrl)) {
            reportShowUrl(context, adOwnData.viewUrl);
        }
        if (enableAdLimit) {
            OwnAdLimitManager.getInstance().saveOwnAdShow(context, nativeParam.getPlacementId(), adOwnData.adID);
        }
    }

    private void notifyAdClick(OwnBean ownBean) {
        // Reads the listener stored by the latest prepare; before any prepare it is null and
        // nothing is sent.
        IBaseNativeViewListener nativeViewListener = this.nativeViewListener;
        if (nativeViewListener != null) {
            nativeViewListener.onAdClick();
        }
    }

    /**
     * Reached by every click that passes the parent check. The limiter's click count is saved
     * regardless of enableAdLimit, unlike the show count. The click URL is then reported and the
     * action dispatched.
     */
    final void onAdClicked(Context context, AdOwnData adOwnData, OwnBean ownBean, Activity activity) {
        OwnAdLimitManager.getInstance().saveOwnAdClick(context, nativeParam.getPlacementId(), adOwnData.adID);
        if (!TextUtils.isEmpty(adOwnData.clickUrl)) {
            reportClickUrl(context, adOwnData.clickUrl);
        }
        handleClickAction(context, adOwnData, ownBean, activity);
    }

    private void playAudio(Context context, String audioLink) {
        // Audio plays only when a link exists, nativeParam is present and autoplay is not disabled
        // for own ads.
        if (!TextUtils.isEmpty(audioLink) && nativeParam != null && !nativeParam.isDisableOwnAudioAutoPlay()) {
            String audioFilePath = OwnAdUtils.getDownloadedPath(context.getApplicationContext(), audioLink);
            boolean fileIsExist = !TextUtils.isEmpty(audioFilePath) && new File(audioFilePath).exists();
            // Only an already downloaded file is played; if the file is missing, this method plays
            // nothing.
            if (fileIsExist) {
                //下载完毕，播放语音
                AudioHelper.getDefault().init(context, placementId, audioFilePath, null);
            }
        }
    }

    /**
     * 展示带模糊背景的视频画面
     */
    void showVideoWithBlurBackground(Bitmap blurBitmap, ViewGroup videoLayout, TextureView textureView) {
        // The aspect ratio comes from the cached first frame and falls back to 16:9 when there is
        // no frame or it has a zero side. For example, a 1280x720 frame gives 1.78. The
        // TextureView is added with the fitted size. The background is then built on a worker
        // thread and set back on the UI thread.
        try {
            float widthHeightRatio = 16 * 1.0f / 9;
            if (blurBitmap != null) {
                if (blurBitmap.getHeight() != 0 && blurBitmap.getWidth() != 0) {
                    widthHeightRatio = blurBitmap.getWidth() * 1.0f / blurBitmap.getHeight();
                }
            }

            ViewGroup.LayoutParams layoutParams = buildVideoLayoutParams(videoLayout, widthHeightRatio);
            // createLayoutParams returns null for containers other than RelativeLayout,
            // FrameLayout and LinearLayout; the TextureView is then not added here.
            if (layoutParams != null) {
                LogUtil.iP(placementId, () -> "handleVideo addView params:" + layoutParams.toString());
                videoLayout.addView(textureView, layoutParams);
            } else {
                LogUtil.iP(placementId, () -> "handleVideo params is null");
            }

            // 获取模糊后的背景
            if (!ExtraConfig.Own.disableBlurImageBackgroud) {
                ThreadHelper.postWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // A zero size at this point leaves the background unchanged.
                        if (videoLayout.getWidth() > 0 && videoLayout.getHeight() > 0) {
                            try {
                                final Bitmap bitmapBlury;
                                // Low-performance devices get a solid colour instead of a blur.
                                // The colour is black only when nativeParam is null, and otherwise
                                // the configured own background colour.
                                if (JalnoRenAd.getInstance().getAdConfig().isLowPerformanceDevice()) {
                                    int backgroundColor = Color.BLACK;
                                    if (nativeParam != null) {
                                        backgroundColor = nativeParam.getOwnBackgroundColor();
                                    }
                                    bitmapBlury = createSolidBitmap(backgroundColor, videoLayout.getWidth(), videoLayout.getHeight());
                                } else {
                                    // With no first frame there is no blurred bitmap, and the UI
                                    // step below then sets nothing.
                                    bitmapBlury = blurBitmap != null ? ImageBlurUtil.blurBitmap(blurBitmap, videoLayout.getWidth(), videoLayout.getHeight()) : null;
                                }
                                ThreadHelper.postUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != videoLayout && bitmapBlury != null) {
                                            Drawable mDrawable = new BitmapDrawable(JalnoRenAd.getInstance().getContext().getResources(), bitmapBlury);
                                            videoLayout.setBackground(mDrawable);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap createSolidBitmap(int color, int width, int height) {
        // Bitmap.createBitmap rejects a zero width or height; the caller only gets here with a
        // positive size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * 初始化打点数据
     */
    private static void initStatConfig() {
        // The host's map, when set, replaces the defaults wholesale; nothing is merged. The
        // defaults go into the shared static map, written once because initialized guards this
        // call.
        enableOwnStat = JalnoRenAd.getInstance().getAdConfig().isEnableOwnStat();
        analyticsEventRecorder = JalnoRenAd.getInstance().getAnalyticsEventRecorder();
        Map<Integer, String> configStatMap = JalnoRenAd.getInstance().getAdConfig().getOwnStatMap();
        if (configStatMap != null) {
            ownStatMap = configStatMap;
        } else {
            ownStatMap.put(17, "ZK001");
            ownStatMap.put(1, "ZK002");
            ownStatMap.put(27, "ZK003");
            ownStatMap.put(2, "ZK004");
            ownStatMap.put(16, "ZK005");
            ownStatMap.put(4, "ZK006");
            ownStatMap.put(24, "ZK007");
            ownStatMap.put(28, "ZK008");
            ownStatMap.put(10, "ZK009");
        }
    }

    /**
     * 埋点逻辑
     */
    private void recordOwnStat(Context context, AdOwnData ownData, OwnBean ownBean) {
        // Show-time stat, only when own stats are enabled and the ad is a DownLoadApp whose app is
        // flagged self-product with a non-empty key.
        if (!enableOwnStat) {
            return;
        }
        try {
            String actionCode = ownBean != null && ownBean.invokeTypeCode != null ? ownBean.invokeTypeCode : ownData.invokeTypeCode;
            String adConfig = ownBean != null && ownBean.adConfig != null ? ownBean.adConfig : ownData.adConfig;
            if ("DownLoadApp".equals(actionCode)) {
                if (!TextUtils.isEmpty(adConfig)) {
                    final AdOwnDownloadApp app = new Gson().fromJson(adConfig, new TypeToken<AdOwnDownloadApp>() {
                    }.getType());
                    String downloadKey = app.appKey;
                    // Unlike the download path, the pad key is chosen here without requiring
                    // padLink.
                    if (OwnAdUtils.isLargeScreen(context) && !TextUtils.isEmpty(app.padAppKey)) {
                        downloadKey = app.padAppKey;
                    }
                    //自有打点—展示，只有自研渠道的打点
                    if (app.isSelfProduct == 1 && !TextUtils.isEmpty(downloadKey)) {
                        // A non-numeric placement id is printed and treated as 0.
                        int placementIntId = 0;
                        try {
                            placementIntId = Integer.parseInt(placementId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (analyticsEventRecorder != null) {
                            // A placement missing from ownStatMap gets a generated id; for example
                            // placement "12" gives "ZK12".
                            String statId = ownStatMap.get(placementIntId);
                            if (statId == null) {
                                statId = "ZK" + placementIntId;
                            }
                            // The event carries the stat id, the ad id as text and the chosen
                            // package key.
                            analyticsEventRecorder.recordEvent(statId, ownData.adID + "", downloadKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传展示曝光Url
     */
    public static void reportShowUrl(Context context, String reportUrl) {
        try {
            // Fire-and-forget: device params are appended, the request runs on the io scheduler,
            // the response is ignored and errors are only printed. An empty or null url sends
            // nothing.
            if (reportUrl != null && !reportUrl.isEmpty()) {
                reportUrl = OwnAdUtils.appendDeviceParams(context, reportUrl);
                OwnAdApiClient client = new OwnAdApiClient();
                client.requestMaterial(reportUrl)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String responseStr) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传点击Url，广告点击上报
     */
    public static void reportClickUrl(Context context, String reportUrl) {
        try {
            // Same flow as reportShowUrl, but through requestStrategy, and request errors are
            // dropped without printing.
            if (reportUrl != null && !reportUrl.isEmpty()) {
                reportUrl = OwnAdUtils.appendDeviceParams(context, reportUrl);
                OwnAdApiClient client = new OwnAdApiClient();
                client.requestStrategy(reportUrl)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String responseStr) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openExternalApp(Context context, AdOwnOpenExternalApp openExternalApp, int adId, String h5LinkTitle, String h5Link, String dotTag) {
        String openUrl = null;
        // The phone package's deeplink is tried first, then the pad package's. Each needs its app
        // installed and its deeplink non-empty, and screen size plays no part.
        if (PackageUtil.checkPackage(context, openExternalApp.appKey) && !TextUtils.isEmpty(openExternalApp.deeplink)) {
            openUrl = openExternalApp.deeplink;
        } else if (PackageUtil.checkPackage(context, openExternalApp.padAppKey) && !TextUtils.isEmpty(openExternalApp.padDeeplink)) {
            openUrl = openExternalApp.padDeeplink;
        }
        if (!TextUtils.isEmpty(openUrl)) {
            PackageUtil.openApp(context, openUrl);
        } else {
            // With no usable deeplink, the H5 link opens in the host web view in portrait with a
            // title bar.
            IApiClickCallBack apiClickCallBack = JalnoRenAd.getInstance().getAdConfig().getApiClickCallBack();
            if (apiClickCallBack != null) {
                apiClickCallBack.toWebView(Integer.parseInt(placementId), adId, h5LinkTitle, h5Link, false, true, dotTag);
            }
        }
    }

    @Override
    public int getLogoRes() {
        // Default ad mark, used only when the finder supplies none.
        return R.drawable.ad_own_ad_logo;
    }

    /**
     * 自动填充自有广告到容器中
     *
     * @param activity     当前页面
     * @param adLayout     填充到的布局
     * @param adNativeBean 广告对象
     */
    @Override
    public void prepare(Activity activity, BaseNativeView finder, AdNativeBean adNativeBean, ViewGroup adLayout, IBaseNativeViewListener nativeViewListener, int logoRes) {
        try {
            // A true result from checkNull ends prepare silently. Any exception below is reported
            // to the host listener as RENDER_EXCEPTION with the stack trace.
            if (checkNull(activity, finder, adNativeBean, adLayout, nativeViewListener)) {
                return;
            }
            super.prepare(activity, finder, adNativeBean, adLayout, nativeViewListener, logoRes);
            // nativeBean is set only by the first prepare; after that it changes only through the
            // view change notifier below.
            if (this.nativeBean == null) {
                this.nativeBean = adNativeBean;
            }
            // WeakReference keeps Object identity equality, so preparing the same layout twice
            // adds a second entry rather than replacing the first.
            boundBeans.put(new WeakReference<>(adLayout), adNativeBean);
            // The SDK's stored context is preferred; the layout's context is the fallback.
            Context context = JalnoRenAd.getInstance().getContext() != null ? JalnoRenAd.getInstance().getContext() : adLayout.getContext();
            this.nativeViewListener = getNativeViewCallback(nativeViewListener);

            AdNativeContentBean contentBean = adNativeBean.getContent();
            finder.getRootView();
            final int mode = adNativeBean.getMode();

            ViewGroup videoLayout = finder.getVideoLayout();
            List<View> playAudioViewList = finder.getPlayAudioViewList();
            List<ImageView> imgViewList = finder.getImageViewList();
            ImageView layoutAdMark = finder.getLogoView();
            List<View> adLayoutToLandingPageViewList = finder.getToLandingPageClickViewList();
            // The content must hold AdOwnData and an OwnBean; a different type throws
            // ClassCastException, which ends as a render failure.
            final AdOwnData adData = (AdOwnData) contentBean.getObject();
            final OwnBean ownBean = (OwnBean) contentBean.getOwnBean();
            if (adLayoutToLandingPageViewList != null && !adLayoutToLandingPageViewList.isEmpty()) {
                mClickViewList.addAll(adLayoutToLandingPageViewList);
            }

            //显示广告标
            int adMarkRes = 0;
            // The finder's mark resource wins over this renderer's default. When both are 0, the
            // mark view is left untouched.
            if (finder.getLogoRes() != 0) {
                adMarkRes = finder.getLogoRes();
            } else if (getLogoRes() != 0) {
                adMarkRes = getLogoRes();
            }
            if (adMarkRes != 0) {
                Drawable drawable = context.getResources().getDrawable(adMarkRes);
                if (layoutAdMark != null) {
                    // isShowMark 1 shows the mark; any other value hides it.
                    if (adData.isShowMark == 1) {
                        layoutAdMark.setImageDrawable(drawable);
                        layoutAdMark.setVisibility(View.VISIBLE);
                    } else {
                        layoutAdMark.setVisibility(View.GONE);
                    }
                }
            }
            //布局切换时，切换为该布局绑定的广告数据
            finder.setViewChangeNotifier(rootAdDataGroup -> {
                for (Map.Entry<WeakReference<ViewGroup>, AdNativeBean> entry : boundBeans.entrySet()) {
                    if (entry.getKey().get() != rootAdDataGroup) {
                        continue;
                    }
                    if (entry.getValue() != nativeBean) {
                        nativeBean = entry.getValue();
                    }
                    break;
                }
            });

            //播放音频
            playAudio(context, nativeBean.getContent().getAudioLink());
            if (playAudioViewList != null && !playAudioViewList.isEmpty()) {
                //指定点击视图后播放音频
                for (View view : playAudioViewList) {
                    if (view != null) {
                        // Each tap replays the current nativeBean's audio, still subject to the
                        // same file and autoplay checks.
                        view.setOnClickListener(new OnLimitClickHelper(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playAudio(context, nativeBean.getContent().getAudioLink());
                            }
                        }));
                    }

                }
            }
            // Mode 4 is video mode. The first image list entry is used as the video link, and an
            // empty list throws and ends as a render failure.
            if (mode == 4 && videoLayout != null) {
                //若为视频模式，则需要播放视频
                playVideo(context, adLayout, adNativeBean.getContent().getImgList().get(0), mClickViewList, videoLayout, imgViewList, true);
            }

            // Bound after playVideo so that the video layout it may have added to mClickViewList
            // also gets a listener.
            bindClickViews(context, adData, ownBean, activity);

            //展示
            onAdShown(this.nativeViewListener, context, adData, ownBean);
        } catch (Exception e) {
            LogUtil.e(() -> "OwnNativeViewRender prepare", e);
            if (nativeViewListener != null) {
                nativeViewListener.onAdRenderFail(CoreErrorCode.RENDER_EXCEPTION, CoreErrorCode.getErrorMessage(CoreErrorCode.RENDER_EXCEPTION, StackTraceUtil.getString(e)));
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Audio for this placement is paused along with the base pause.
        AudioHelper.getDefault().pause(placementId);
    }

    @Override
    public void resume() {
        super.resume();
        // Audio restarts, but playback is paused again if the download dialog is still showing,
        // since resume can run while that dialog is open.
        AudioHelper.getDefault().start(placementId);
        if (DownloadUtil.isDialogShowing()) {
            if (ownAdPlayback != null) {
                ownAdPlayback.pause();
                ownAdPlayback.pauseNoDelivery();
            }
        }
    }

    /**
     * Fits a box of the video's aspect ratio into the container's current size by shrinking one
     * side. Portrait example: a 1080x1920 container with 16:9 video has height over width 1.78,
     * above 9/16, so the height becomes 1080/1.78 = 607 and the width stays 1080. Landscape
     * example: 1920x1000 has width over height 1.92, above 1.78, so the width becomes 1000*1.78 =
     * 1777. Callers only reach this with a non-zero container size.
     */
    public ViewGroup.LayoutParams buildVideoLayoutParams(ViewGroup videoLayout, float widthHeightRatio) {
        ViewGroup.LayoutParams layoutParams = createLayoutParams(videoLayout);
        if (layoutParams != null) {
            int viewWidth = videoLayout.getWidth();
            int viewHeight = videoLayout.getHeight();
            Context appContext = JalnoRenAd.getInstance().getContext() != null ? JalnoRenAd.getInstance().getContext() : videoLayout.getContext();
            int orientation = appContext.getResources().getConfiguration().orientation;
            // Orientation comes from the app configuration, not from the container's shape.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏状态
                double portraitRatio = viewHeight * 1.0 / viewWidth;
                // Height over width, so it is compared with the video's height over width.
                if (portraitRatio > 1 / widthHeightRatio) {
                    viewHeight = (int) (viewWidth * 1.0f / widthHeightRatio);
                } else {
                    viewWidth = (int) (viewHeight * 1.0f * widthHeightRatio);
                }
            } else {
                //横屏状态
                double landscapeRatio = viewWidth * 1.0 / viewHeight;
                if (landscapeRatio > widthHeightRatio) {
                    //调整宽度
                    viewWidth = (int) (viewHeight * 1.0f * widthHeightRatio);
                } else {
                    //调整高度
                    viewHeight = (int) (viewWidth * 1.0f / widthHeightRatio);
                }
            }
            int finalViewHeight = viewHeight;
            int finalViewWidth = viewWidth;
            LogUtil.iP(placementId, () -> "handleVideo setWidthAndHeight width:" + finalViewWidth + ",height:" + finalViewHeight);
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
        }
        return layoutParams;
    }

    /**
     * 根据安装、下载状态和网络得到按钮文案
     */
    private String getButtonText(Context context, String appKey, boolean downloadReady, boolean isDirectDownload) {
        // Produces the label recorded in the download stat. An empty key gives empty text. An
        // installed app gives open, a finished download gives install, and otherwise it is
        // download for direct downloads or jump to channel. Both of the last two become empty when
        // offline, so an empty label can also mean no network.
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }
        String allBtnText = "下载";
        if (ApkUtil.isInstalled(context, appKey)) {
            allBtnText = "打开";
        } else if (downloadReady) {
            allBtnText = "安装";
        } else {
            allBtnText = isDirectDownload ? "下载" : "跳转渠道";
        }
        if (TextUtils.equals("跳转渠道", allBtnText) || TextUtils.equals("下载", allBtnText)) {
            if (!NetworkUtils.isNetActive()) {
                return "";
            }
        }
        return allBtnText;
    }

    private void recordDownloadStat(Context context, AdOwnDownloadApp app) {
        // Click-time stat for self-product apps. It looks up an earlier download of the same key
        // and link in the download table and sends the resulting button label under the package
        // key through startTrack. The event id follows the same rule as recordOwnStat.
        if (!enableOwnStat) {
            return;
        }
        try {
            String downloadKey = app.appKey;
            String downloadLink = app.link;
            if (OwnAdUtils.isLargeScreen(context) && !TextUtils.isEmpty(app.padAppKey) && !TextUtils.isEmpty(app.padLink)) {
                downloadKey = app.padAppKey;
                downloadLink = app.padLink;
            }

            //自有打点，针对自研渠道，点击时记录当前广告的下载或安装状态
            if (app.isSelfProduct == 1 && !TextUtils.isEmpty(downloadKey)) {
                int placementIntId = 0;
                try {
                    placementIntId = Integer.parseInt(placementId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (analyticsEventRecorder != null) {


                    Map<String, String> params = new HashMap<>();

                    // Built only to supply the type, key and url for the table query; nothing is
                    // downloaded from it.
                    final SystemDownloadBean downloadAdBean = new SystemDownloadBean();
                    downloadAdBean.setUniqueId(downloadKey);
                    downloadAdBean.setName(app.title);
                    downloadAdBean.setUrl(downloadLink);
                    downloadAdBean.setShowNotification(true);

                    AdDownloadBean bean = DownloadDao.getInstance(BaseDBHelper.getInstance(context)).queryAdDownloadBean(downloadAdBean.getType(), downloadAdBean.getUniqueId(), downloadAdBean.getUrl());
                    boolean downloadReady = false;
                    if (bean != null) {
                        int downloadState = DownloadUtil.queryDownloadState(context, bean.downloadId);
                        // Both must hold; a successful download whose file was since deleted
                        // counts as not ready.
                        downloadReady = downloadState == DownloadManager.STATUS_SUCCESSFUL && new File(bean.path).exists();
                    }
                    String buttonText = getButtonText(context, downloadKey, downloadReady, app.isDirectDownload == 1);
                    params.put(downloadKey, buttonText);

                    String statId = ownStatMap.get(placementIntId);
                    if (statId == null) {
                        statId = "ZK" + placementIntId;
                    }
                    analyticsEventRecorder.startTrack(statId, params);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewGroup.LayoutParams createLayoutParams(ViewGroup videoLayout) {
        // MATCH_PARENT, centred params for the three supported container types; any other
        // ViewGroup gets null. buildVideoLayoutParams then overwrites width and height.
        ViewGroup.LayoutParams layoutParams = null;
        if (videoLayout instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeLayoutParams = new
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams = relativeLayoutParams;
        } else if (videoLayout instanceof FrameLayout) {
            FrameLayout.LayoutParams frameLayoutParams = new
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutParams.gravity = Gravity.CENTER;
            layoutParams = frameLayoutParams;
        } else if (videoLayout instanceof LinearLayout) {
            LinearLayout.LayoutParams linearLayoutParams = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayoutParams.gravity = Gravity.CENTER;
            layoutParams = linearLayoutParams;
        }
        return layoutParams;
    }

    public void setOwnAdPlayback(OwnNativeHelper ownAdPlayback) {
        // While this is null, every pause and resume of playback around dialogs and external pages
        // is skipped.
        this.ownAdPlayback = ownAdPlayback;
    }

    public void setPlacementId(String placementId) {
        // Stats and host callbacks parse this as an int, so a numeric string is expected.
        this.placementId = placementId;
    }
}
