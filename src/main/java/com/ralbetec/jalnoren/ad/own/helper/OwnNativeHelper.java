/*
 * Loads a self-served native ad from a JSON ad unit carried in the request parameters and turns it
 * into native beans for rendering. load posts a LoadTask to a worker thread, which parses the
 * unit, drops entries over their view, daily or click caps, picks one by weight, resolves its
 * orientation-specific material list, and starts background downloads of video or audio not yet on
 * disk. It then posts a success or an element-mismatch failure back to the UI thread. The chosen
 * entry and its material list stay in fields so isLoaded can require every video file on disk, and
 * destroyAd resets them. prepare hands the loaded flag and a shared view-to-bean map to a new
 * renderer, while pause, resume, close and destroy forward to the shared video and audio players
 * keyed by placement id.
 */
package com.ralbetec.jalnoren.ad.own.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.apibase.util.AudioHelper;
import com.ralbetec.jalnoren.ad.apibase.util.OkDownloadUtil;
import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.apibase.util.VideoUtil;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.IMutedCallback;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdFillOwnBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;
import com.ralbetec.jalnoren.ad.own.helper.render.OwnNativeViewRender;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnDownloadApp;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnMaterialConfig;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnMaterialConfigList;
import com.ralbetec.jalnoren.ad.own.internal.bean.OwnBean;
import com.ralbetec.jalnoren.ad.own.internal.util.OwnAdUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnNativeHelper extends BaseNativeHelper {
    /**
     * Handed unchanged to each renderer built in prepare, so the same map persists across prepare
     * calls; keys are weak references to the container views.
     */
    private final Map<WeakReference<ViewGroup>, AdNativeBean> viewAdMap = new HashMap<>();
    private volatile List<AdOwnMaterialConfig> materialConfigs;
    /**
     * Written by LoadTask on the worker thread and read by isLoaded to decide whether the video
     * file check applies.
     */
    AdPlacement.AdUnit.AdOwnData currentAdData;
    /**
     * Set true only after a successful load; prepare passes it to the renderer and then clears it,
     * so only the first prepare after a load sees true.
     */
    boolean loaded;

    public OwnNativeHelper(Context context) {
        super(context);
    }


    /**
     * Copies the fields already resolved in the OwnBean onto a new AdNativeBean and adds the fill
     * settings parsed from the entry's selfConfigValue.
     */
    private AdNativeBean createNativeBean(AdPlacement.AdUnit.AdOwnData ownData,
                                          AdParam.Native nativeParam,
                                          IAdListener.NativeListener listener, OwnBean bean) {
        String title = bean.title;
        String desc = bean.desc;
        String imgIcon = bean.icon;
        String ctaText = bean.btnText;
        List<String> imgList = bean.imgList;
        boolean isDownloadApp = bean.isDownloadApp;
        String invokeTypeCode = bean.invokeTypeCode;
        long materialDuration = bean.materialDuration;
        String btnPic = bean.btnPic;
        int interval = bean.interval;

        AdFillOwnBean adFillOwnBean = parseFillOwnBean(ownData.selfConfigValue);
        AdNativeBean nativeBean = new AdNativeBean();
        if (getAdUnit() != null) {
            nativeBean.setAdId(getAdUnit().unitId);
        }
        nativeBean.setAdProviderType(AdProviderType.OWN);
        // materialType 2 is the same value that triggers video downloads and the file check in
        // isLoaded; it maps to mode 4, and any other type maps to 1.
        nativeBean.setMode(ownData.materialType == 2 ? 4 : 1);

        nativeBean.setContentBean(title, desc, "", "", imgIcon, imgList, ctaText, 0, 0, ownData);
        nativeBean.getContent().setOwnBean(bean);
        nativeBean.getContent().setMaterialId(bean.materialID);
        // Ads whose invoke type is "NoOperate" get no button picture, even when one is configured.
        if (!"NoOperate".equals(invokeTypeCode)) {
            nativeBean.getContent().setBtnPic(btnPic);
        }
        nativeBean.getContent().setInvokeTypeCode(invokeTypeCode);
        nativeBean.getContent().setDownloadApp(isDownloadApp);
        nativeBean.getContent().setInterval(interval);

        nativeBean.getContent().setAudioLink(bean.audioLink);
        nativeBean.getContent().setAudioLinkIndependent(bean.audioLinkIndependent);
        // The mute state is read from the shared video player each time the callback runs, not
        // captured when the bean is built.
        nativeBean.getContent().setMutedCallback(new IMutedCallback() {
            @Override
            public boolean isMuted() {
                return VideoHelper.getDefault().isMute();
            }
        });
        // The duration is already in milliseconds here and is raised to at least the request
        // timeout, e.g. 6500 with a timeout of 8000 becomes 8000; only video material records it
        // as the video time.
        if (materialDuration > 0) {
            materialDuration = Math.max(materialDuration, nativeParam.getTimeOut());
            if (ownData.materialType == 2) {
                nativeBean.getContent().setVideoTime((int) materialDuration);
            }
        }
        // The fill bean is null when selfConfigValue is empty or unparsable; in that case the
        // picture type and banner flags keep the content's defaults.
        if (adFillOwnBean != null) {
            nativeBean.getContent().setIrregularImage(adFillOwnBean.picType == 2);
            nativeBean.getContent().setOwnPicType(adFillOwnBean.picType);
            nativeBean.getContent().setCloseBannerInRest(adFillOwnBean.isShowBanner != 1);
        }
        return nativeBean;
    }


    /**
     * Returns null for empty input, and also for JSON Gson cannot parse after logging the error,
     * so callers must check for null.
     */
    public static AdFillOwnBean parseFillOwnBean(String str) {
        AdFillOwnBean adFillOwnBean = null;
        if (TextUtils.isEmpty(str)) {
            return adFillOwnBean;
        }
        try {
            adFillOwnBean = new Gson().fromJson(str, new TypeToken<AdFillOwnBean>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e(() -> "Core", e);
        }
        return adFillOwnBean;
    }

    /**
     * Starts from the ad-level fields and lets each non-empty material-level field override them.
     * It also starts missing downloads and may raise the parent request's timeout as side effects.
     */
    private OwnBean buildOwnBean(Context context,
                                 AdParam.Native adParam,
                                 AdPlacement.AdUnit.AdOwnData adOwnData,
                                 AdOwnMaterialConfig adOwnMaterialConfig) {
        OwnBean ownBean = new OwnBean();
        List<String> imgList = new ArrayList<>();
        AdOwnDownloadApp adOwnDownloadApp;

        String title = adOwnData.title;
        String desc = adOwnData.desc;
        String imgIcon = adOwnData.icon;
        String ctaText = adOwnData.btnText;
        String config = adOwnData.adConfig;
        String btnPic = adOwnData.btnPic;
        String audioLink = adOwnData.audioLink;
        Boolean independent = false;
        String invokeTypeCode = adOwnData.invokeTypeCode;
        int interval = 3;
        int materialDuration = 0;
        // The ad-level direct-download flag needs a non-empty config, the "DownLoadApp" invoke
        // type and isDirectDownload equal to 1 in the parsed config; the material config may
        // replace it below.
        boolean isDownloadApp = !TextUtils.isEmpty(config)
                && "DownLoadApp".equals(invokeTypeCode)
                && ((AdOwnDownloadApp) new Gson().fromJson(adOwnData.adConfig, new TypeToken<AdOwnDownloadApp>() {
                }.getType())).isDirectDownload == 1;
        if (adOwnMaterialConfig != null) {
            if (!TextUtils.isEmpty(adOwnMaterialConfig.materialUrl)) {
                imgList.add(adOwnMaterialConfig.materialUrl);
                // A video whose file is not yet downloaded gets a stored flag and a type 1
                // download, but the bean is still built now; isLoaded later holds back until the
                // file exists.
                if (adOwnData.materialType == 2
                        && TextUtils.isEmpty(VideoUtil.getVideoDownloadPathOkHttp(
                        context, adOwnMaterialConfig.materialUrl))) {
                    SPUtil.putBoolean(context, "babybusadsdk",
                            "HAS_VIDEO_DOWNLOAD", true);
                    OkDownloadUtil.startDownload(context, adOwnMaterialConfig.materialUrl, 1);
                }
            }

            ownBean.materialID = adOwnMaterialConfig.materialID;
            // The material duration is in seconds and is converted to milliseconds, e.g. 5.5
            // becomes 5500.
            materialDuration = (int) (adOwnMaterialConfig.materialDuration * 1000);
            if (!TextUtils.isEmpty(adOwnMaterialConfig.invokeTypeCode)) {
                invokeTypeCode = adOwnMaterialConfig.invokeTypeCode;
            }
            // The download flag is re-derived from the material's config using the invoke type
            // that may have just been overridden; with another invoke type, the ad-level flag
            // stays.
            if (!TextUtils.isEmpty(adOwnMaterialConfig.adConfig)) {
                if ("DownLoadApp".equals(invokeTypeCode)) {
                    adOwnDownloadApp = new Gson().fromJson(adOwnMaterialConfig.adConfig, new TypeToken<AdOwnDownloadApp>() {
                    }.getType());
                    isDownloadApp = adOwnDownloadApp.isDirectDownload == 1;
                }
                config = adOwnMaterialConfig.adConfig;
            }
            if (!TextUtils.isEmpty(adOwnMaterialConfig.btnPic)) {
                btnPic = adOwnMaterialConfig.btnPic;
            }
            // Only an audio link taken from the material marks the audio as independent; an
            // ad-level link leaves it false.
            if (!TextUtils.isEmpty(adOwnMaterialConfig.audioLink)) {
                audioLink = adOwnMaterialConfig.audioLink;
                independent = true;
            }
            // A non-positive interval falls back to 3, the same default used when there is no
            // material config.
            interval = adOwnMaterialConfig.interval;
            if (interval <= 0) {
                interval = 3;
            }
        }
        // Video adds one second, e.g. 5500 becomes 6500. Otherwise a non-negative audioDuration
        // replaces the value with audio seconds times 1000 plus 300, e.g. 2.0 becomes 2300, and 0
        // gives 300.
        if (adOwnData.materialType == 2) {
            materialDuration += 1000;
        } else if (adOwnData.audioDuration >= 0) {
            materialDuration = (int) (adOwnData.audioDuration * 1000) + 300;
        }
        // Only the parent request's timeout is raised to at least the duration, e.g. a duration of
        // 6500 against a timeout of 5000 sets the parent to 6500; this request's own timeout is
        // not changed.
        if (materialDuration > 0) {
            int timeOut = Math.max(materialDuration, adParam.getTimeOut());
            if (adParam.getParentParam() != null) {
                adParam.getParentParam().setTimeOut(timeOut);
            }
        }
        // Audio is downloaded as type 2 only when auto-play is not disabled and no downloaded copy
        // exists yet.
        if (!TextUtils.isEmpty(audioLink) && adParam != null && !adParam.isDisableOwnAudioAutoPlay()) {
            String audioPath = OwnAdUtils.getDownloadedPath(context, audioLink);
            if (TextUtils.isEmpty(audioPath)) {
                String audioUrl = audioLink;
                LogUtil.iP(getPlacementId(), "Core", () -> "OwnNativeHelper audioPath url:" + audioUrl);
                SPUtil.putBoolean(context, "babybusadsdk",
                        "HAS_VIDEO_DOWNLOAD", true);
                OkDownloadUtil.startDownload(context, audioLink, 2);
            }
        }
        ownBean.adConfig = config;
        ownBean.materialDuration = materialDuration;
        ownBean.imgList = imgList;
        ownBean.title = title;
        ownBean.desc = desc;
        ownBean.icon = imgIcon;
        ownBean.btnText = ctaText;
        ownBean.isDownloadApp = isDownloadApp;
        ownBean.invokeTypeCode = invokeTypeCode;
        ownBean.btnPic = btnPic;
        ownBean.audioLink = audioLink;
        ownBean.audioLinkIndependent = independent;
        ownBean.interval = interval;
        return ownBean;
    }

    /**
     * Builds one bean per non-null material config. The list is empty when no config resolves, and
     * LoadTask treats that as success.
     */
    private List<AdNativeBean> buildNativeBeans(Context context, AdPlacement.AdUnit.AdOwnData adOwnData,
                                                AdParam.Native adParam,
                                                IAdListener.NativeListener listener) {
        List<AdNativeBean> nativeBeans = new ArrayList<>();
        // This is kept in a field so isLoaded can later verify every video file. It is written on
        // the worker thread, hence volatile, and holds a copy, so a destroy clearing it on the UI
        // thread leaves this loop's list alone.
        List<AdOwnMaterialConfig> configs = parseMaterialConfigs(adOwnData, adParam);
        materialConfigs = new ArrayList<>(configs);
        for (AdOwnMaterialConfig config : configs) {
            if (config != null) {
                OwnBean ownBean = buildOwnBean(context, adParam, adOwnData, config);
                nativeBeans.add(createNativeBean(adOwnData, adParam, listener, ownBean));
            }
        }
        return nativeBeans;
    }

    /**
     * A single entry is returned without checking limits. Otherwise entries over any of the three
     * caps are dropped, but if every entry is capped the original list comes back, e.g. three
     * entries with one over its daily cap give two, and all three capped give all three.
     */
    private List<AdPlacement.AdUnit.AdOwnData> filterAvailableAdOwnData(Context context,
                                                                        List<AdPlacement.AdUnit.AdOwnData> list) {
        List<AdPlacement.AdUnit.AdOwnData> availableList = new ArrayList<>();
        if (list.size() != 1) {
            for (AdPlacement.AdUnit.AdOwnData ownData : list) {
                if (!(OwnAdLimitManager.getInstance().isOwnAdShowInLimit(context,
                        getPlacementId(), ownData.adID, ownData.deviceViewCount)
                        || OwnAdLimitManager.getInstance().isOwnAdShowDailyInLimit(context,
                        getPlacementId(), ownData.adID, ownData.deviceDayViewCount)
                        || OwnAdLimitManager.getInstance().isOwnAdClickInLimit(context,
                        getPlacementId(), ownData.adID, ownData.deviceClickCount))) {
                    availableList.add(ownData);
                }
            }
            if (!availableList.isEmpty()) {
                list = availableList;
            }
        }
        return list;
    }

    /**
     * True when beans exist and either forced preloading is off or at least one bean has a ready
     * image; a null or empty list, or no ready image, logs the state and returns false.
     */
    private boolean hasReadyAds() {
        List<AdNativeBean> mAds = getAdNativeBeanList();
        if (mAds != null) {
            if (mAds.isEmpty()) {
            } else if (isForcePreloadResReady) {
                for (AdNativeBean ad : mAds) {
                    if (!ad.getContent().getReadyImgList().isEmpty()) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        // Both logs are diagnostic only; the second reads the preload total of the first bean from
        // mNativeDataMap.
        LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core", ()
                -> mAds == null ? "mAds is null" : mAds.isEmpty() ? "mAds.isEmpty()" : "mAds " +
                "is not empty");
        LogUtil.iP(mParam != null ? mParam.getPlacementId() : "", "Core", ()
                -> "mAds:" + (mAds == null || mAds.isEmpty() ? "" : mAds.size() + ","
                + "isForcePreloadResReady:" + isForcePreloadResReady + ",preLoadTotal:"
                + (mNativeDataMap.get(mAds.get(0)) != null ? mNativeDataMap.get(mAds.get
                (0)).preLoadTotal : 0)));
        return false;
    }


    /**
     * Returns true when the JSON has no list, has an empty list, or fails to parse, so a malformed
     * config counts as empty.
     */
    public static boolean isMaterialConfigEmpty(String str) {
        try {
            AdOwnMaterialConfigList materialConfigList = new Gson().fromJson(str, new TypeToken<AdOwnMaterialConfigList>() {
            }.getType());
            if (materialConfigList != null && materialConfigList.list != null && !materialConfigList.list.isEmpty()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With showType 4 every material is returned, sorted by materialValue; any other show type
     * yields at most one material chosen by selectMaterial. The result is empty when the chosen
     * config is empty or has no entries.
     */
    public List<AdOwnMaterialConfig> parseMaterialConfigs(AdPlacement.AdUnit.AdOwnData adOwnData, AdParam.Native adParam) {
        List<AdOwnMaterialConfig> configs = new ArrayList<>();
        String config = adOwnData.materialLandscapeConfig;
        // Vertical config is used when landscape config is empty in landscape, or when it is present in portrait
        if (adParam.isLandscape() ? isMaterialConfigEmpty(adOwnData.materialLandscapeConfig) : !isMaterialConfigEmpty(adOwnData.materialVerticalConfig)) {
            config = adOwnData.materialVerticalConfig;
        }
        if (!TextUtils.isEmpty(config)) {
            AdOwnMaterialConfigList materialConfigList = new Gson().fromJson(config, new TypeToken<AdOwnMaterialConfigList>() {
            }.getType());
            if (materialConfigList != null && materialConfigList.list != null && !materialConfigList.list.isEmpty()) {
                if (adOwnData.showType == 4) {
                    configs.addAll(materialConfigList.list);
                    Collections.sort(configs, new Comparator<AdOwnMaterialConfig>() {
                        @Override
                        public int compare(AdOwnMaterialConfig o1, AdOwnMaterialConfig o2) {
                            // Orders by ascending materialValue, e.g. values 3, 1, 2 come out as
                            // 1, 2, 3.
                            return o1.materialValue - o2.materialValue;
                        }
                    });
                } else {
                    AdOwnMaterialConfig randomConfig = OwnAdUtils.selectMaterial(adOwnData.showType, materialConfigList.list);
                    if (randomConfig != null) {
                        configs.add(randomConfig);
                    }
                }
            }
        }
        return configs;
    }

    /**
     * Mutes the shared video player for this placement; the bean's muted callback reads this same
     * state.
     */
    public void muteVideo() {
        VideoHelper.getDefault().setMute(getPlacementId());
    }

    /**
     * The base close callback runs first; then the video and audio players for this placement are
     * released.
     */
    @Override
    public void callbackNativeClose(AdParam.Base base, IAdListener.NativeListener nativeListener) {
        super.callbackNativeClose(base, nativeListener);
        VideoHelper.getDefault().release(getPlacementId());
        AudioHelper.getDefault().release(getPlacementId());
    }

    @Override
    public void destroy() {
        super.destroy();
        VideoHelper.getDefault().release(getPlacementId());
        AudioHelper.getDefault().release(getPlacementId());
    }

    @Override
    protected void destroyAd() {
        super.destroyAd();
        currentAdData = null;
        loaded = false;
        if (materialConfigs != null) {
            materialConfigs.clear();
            materialConfigs = null;
        }
    }

    @Override
    public boolean isLoaded() {
        if (!hasReadyAds()) {
            return false;
        }
        if (currentAdData != null && materialConfigs != null && currentAdData.materialType == 2) {
            for (AdOwnMaterialConfig config : materialConfigs) {
                String videoPath = VideoUtil.getVideoDownloadPathOkHttp(mContext, config.materialUrl);
                if (TextUtils.isEmpty(videoPath) || (!new File(videoPath).exists())) {
                    LogUtil.iP(getPlacementId(), "Core", () -> "OwnNativeHelper " +
                            "video is not exists,path:" + videoPath);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void load(Context context, AdParam.Native nativeParam, IAdListener.NativeListener nativeListener) {
        super.load(context, nativeParam, nativeListener);
        callbackRequest(nativeParam, nativeListener);
        mNativeListener = nativeListener;
        if (TextUtils.isEmpty(nativeParam.getOwnData())) {
            callbackRequestFail(nativeParam, nativeListener, Integer.MIN_VALUE, "ownData is empty");
            return;
        }
        ThreadHelper.postWorkThread(new LoadTask(nativeParam, nativeListener, context));
    }

    @Override
    public void pause() {
        super.pause();
        VideoHelper.getDefault().pause(getPlacementId());
        AudioHelper.getDefault().pause(getPlacementId());
    }


    @Override
    public void prepare(Activity activity, AdParam.Native nativeParam, BaseNativeView nativeView, ViewGroup viewGroup, AdNativeBean nativeBean, IBaseNativeViewListener nativeViewListener) {
        super.prepare(activity, nativeParam, nativeView, viewGroup, nativeBean, nativeViewListener);
        mBaseNativeViewRender = new OwnNativeViewRender(nativeParam, loaded, viewAdMap);
        loaded = false;
        ((OwnNativeViewRender) mBaseNativeViewRender).setPlacementId(getPlacementId());
        ((OwnNativeViewRender) mBaseNativeViewRender).setOwnAdPlayback(this);
        ((OwnNativeViewRender) mBaseNativeViewRender).prepare(activity, nativeView, nativeBean, viewGroup, nativeViewListener, mWrappedFormat);
    }

    @Override
    public void resume() {
        super.resume();
        // Restarts the shared video and audio players for this placement after the base resume.
        VideoHelper.getDefault().start(getPlacementId());
        AudioHelper.getDefault().start(getPlacementId());
    }

    /**
     * Runs the load on the worker thread. Early failures call callbackRequestFail directly on that
     * thread, while the element-mismatch failure and success are posted to the UI thread.
     */
    class LoadTask implements Runnable {
        final AdParam.Native param;
        final IAdListener.NativeListener listener;
        final Context context;

        LoadTask(AdParam.Native param, IAdListener.NativeListener listener, Context context) {
            this.param = param;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                AdPlacement.AdUnit adUnit = new Gson().fromJson(param.getOwnData(), new AdUnitTypeToken().getType());
                if (adUnit == null) {
                    callbackRequestFail(param, listener, Integer.MIN_VALUE, "adUnit is null");
                    return;
                }
                List<AdPlacement.AdUnit.AdOwnData> list = adUnit.getFilterAdOwnDatatList();
                if (list == null || list.isEmpty()) {
                    callbackRequestFail(param, listener, Integer.MIN_VALUE, "adOwnData list is empty");
                    return;
                }

                list = filterAvailableAdOwnData(context, list);

                if (list == null || list.isEmpty()) {
                    callbackRequestFail(param, listener, Integer.MIN_VALUE, "adOwnData availableList is empty");
                    return;
                }

                // Picks one remaining entry at random, in proportion to the weights seen by
                // WeightHelper.
                AdPlacement.AdUnit.AdOwnData adOwnData = new WeightHelper<AdPlacement.AdUnit.AdOwnData>().getRandomWithWeight(list);

                currentAdData = adOwnData;
                // Records the chosen entry's adID on the ad unit so later reporting refers to the
                // picked ad.
                if (getAdUnit() != null) {
                    getAdUnit().adID = adOwnData.adID;
                }
                List<AdNativeBean> nativeBeanList = buildNativeBeans(context, adOwnData, param, listener);
                List elementList = new ArrayList<>();
                // Only the first bean is checked against the required elements; an empty bean list
                // skips the check and counts as success. elementList collects what the check
                // reports and is passed to the failure.
                if (nativeBeanList.isEmpty() || meetNativeElement(param, nativeBeanList.get(0), elementList)) {
                    loaded = true;
                    ThreadHelper.postUiThread(new LoadSuccessRunnable(nativeBeanList));
                } else {
                    ThreadHelper.postUiThread(new LoadFailRunnable(elementList));
                    LogUtil.eP(getPlacementId(), "Core", () -> param.getAdProviderType() + " " + param.getAdUnitId() + " " + getClass().getSimpleName() + ": nativeElementNotMeet：" + nativeBeanList.get(0));
                }

            } catch (Exception e) {
                LogUtil.e(() -> "OwnNativeHelper load", e);
                callbackRequestFail(param, listener, Integer.MIN_VALUE, "OwnNativeHelper load:" + StackTraceUtil.getString(e));
            }
        }

        /**
         * A named subclass so Gson can capture the generic AdUnit type at runtime.
         */
        class AdUnitTypeToken extends TypeToken<AdPlacement.AdUnit> {
        }

        /**
         * Reports NATIVE_ELEMENT_NOT_MEET with the collected elements as the message detail.
         */
        class LoadFailRunnable implements Runnable {
            final List elements;

            LoadFailRunnable(List elements) {
                this.elements = elements;
            }

            @Override
            public void run() {
                callbackRequestFail(param, listener, CoreErrorCode.NATIVE_ELEMENT_NOT_MEET,
                        CoreErrorCode.getErrorMessage(CoreErrorCode.NATIVE_ELEMENT_NOT_MEET, StringUtil.objectToString(elements)));
            }
        }

        /**
         * Delivers the built beans through callbackNativeLoad on the UI thread.
         */
        class LoadSuccessRunnable implements Runnable {
            final List<AdNativeBean> beans;

            LoadSuccessRunnable(List<AdNativeBean> beans) {
                this.beans = beans;
            }

            @Override
            public void run() {
                callbackNativeLoad(param, listener, beans);
            }
        }
    }
}
