/*
 * Runs one ad slot's load flow and shares what it learns with the cache and show-side checks.
 * loadAd removes third-party units when that config flag is set, then loadAdInternal checks the
 * network on the caller thread and does the rest on a worker thread. That work saves placement and
 * param to ParamManager, rejects overlapping loads, checks placement and unit caps, and splits the
 * usable units into waterfall, server bidding and client head bidding. It then hands them to a
 * fresh mediation manager that the subclass creates. The fields requestId, mediationManager,
 * historyMediationManagers and isLoading carry state between calls. Failures reach the listener on
 * the UI thread and are also reported through TrackingManager.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;
import com.ralbetec.jalnoren.ad.core.internal.util.JsonUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.NetworkUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StringUtil;
import com.ralbetec.jalnoren.ad.strategy.bean.AdCacheBean;
import com.ralbetec.jalnoren.ad.strategy.c2s.C2sRequestManager;
import com.ralbetec.jalnoren.ad.strategy.c2s.C2sRequestParams;
import com.ralbetec.jalnoren.ad.strategy.c2s.C2sResultListener;
import com.ralbetec.jalnoren.ad.strategy.common.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.common.AdStrategyException;
import com.ralbetec.jalnoren.ad.strategy.event.AdEventManager;
import com.ralbetec.jalnoren.ad.strategy.manager.CacheManager;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;
import com.ralbetec.jalnoren.ad.strategy.manager.TrackingManager;
import com.ralbetec.jalnoren.ad.strategy.manager.TrackingReporter;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.ShowIntervalManager;
import com.ralbetec.jalnoren.ad.strategy.server.bean.BannerConfig;
import com.ralbetec.jalnoren.ad.strategy.server.bean.ConfigParser;
import com.ralbetec.jalnoren.ad.strategy.server.bean.InterstitialConfig;
import com.ralbetec.jalnoren.ad.strategy.server.bean.SplashConfig;
import com.ralbetec.jalnoren.ad.strategy.server.bean.WakeUpConfig;
import com.ralbetec.jalnoren.ad.strategy.util.AdReportUtil;
import com.ralbetec.jalnoren.ad.strategy.util.AdTrackUtil;
import com.ralbetec.jalnoren.ad.strategy.util.RequestIdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BaseAdManager 是广告加载流程的统一管理器。
 * <p>
 * 职责：
 * 1. 管理 BaseMediationManager（聚合执行层），负责广告位和广告源的调度。
 * 2. 统一处理广告加载逻辑（loadAd/loadAdInternal），包括参数初始化、请求流程、回调分发。
 * 3. 统一管理广告请求ID（requestId）、历史调度器（historyMediationManagers）等。
 * 4. 提供 Activity 生命周期透传、销毁和缓存管理。
 * <p>
 * 各广告类型继承本类，实现 createMediationManager，业务层调用 loadAd 方法发起广告请求。
 *
 * @param <T> 广告参数类型，继承 AdParam.Base
 */
public abstract class BaseAdManager<T extends AdParam.Base> {
    /**
     * Maps a request id to its mediation manager. startLoad clears it and puts back only the
     * newest request, so it normally holds at most one entry. Each new load still asks every entry
     * to cancel its result before it is replaced.
     */
    protected ConcurrentHashMap<String, BaseMediationManager<T>> historyMediationManagers;
    // 聚合广告调度管理类
    protected BaseMediationManager<T> mediationManager;
    /**
     * Starts empty, which isLoadingNow treats as "no request yet". startLoad sets it before head
     * bidding starts, and the bidding reports read it when they build track info.
     */
    protected String requestId = "";
    protected Context appContext;
    protected String adTag;
    protected String appKey;
    /**
     * Set to true only when a waterfall is started. It is cleared by onAdLoadFail and reset, and
     * while it is true every new loadAdInternal call is rejected.
     */
    protected boolean isLoading;
    /**
     * Holds the manager registered through setMediationManagerAfterShow. The close methods use it
     * once and then null it, so a second close only logs.
     */
    private BaseMediationManager<T> mediationManagerAfterShow;
    /**
     * Lets onAdLoadFail stamp firstLoadTime only once, on the first failure seen while a placement
     * is saved. reset clears both fields.
     */
    private boolean hasFirstLoadRecorded;
    private long firstLoadTime;

    public BaseAdManager(Context context, String adTag, String appKey) {
        // Initial capacity 5 is only a sizing hint; the map grows as needed.
        this.historyMediationManagers = new ConcurrentHashMap<>(5);
        // An Activity is swapped for its application context, so this long-lived manager keeps no
        // reference to a screen that may be destroyed. Any other context is kept as given.
        appContext = context instanceof Activity ? context.getApplicationContext() : context;
        this.adTag = adTag;
        this.appKey = appKey;
    }

    /**
     * 创建对应类型的MediationManager，由子类实现。
     * 该方法在 startLoad 内被调用，是广告加载流程的关键入口。
     *
     * @param loadContext 广告加载上下文
     * @return 对应广告类型的 MediationManager 实例
     */
    public abstract BaseMediationManager createMediationManager(AdLoadContext loadContext);

    /**
     * 清除广告缓存等数据。
     */
    public void clearCache() {
        // Cache entries are keyed by both adTag and appKey, so this clears only this slot's cached
        // ad.
        CacheManager.getInstance().clearCache(adTag, appKey);
    }

    /**
     * Activity恢复时的生命周期回调，透传给底层 MediationManager。
     *
     * @param act 当前 Activity
     */
    public void onActivityResume(Activity act) {
        // Before the first successful startLoad there is no manager, so lifecycle events are
        // ignored. After that they always go to the newest request's manager.
        if (mediationManager == null) {
            return;
        }
        mediationManager.resumeShow(act);
    }

    /**
     * Activity暂停时的生命周期回调，透传给底层 MediationManager。
     *
     * @param act 当前 Activity
     */
    public void onActivityPause(Activity act) {
        // Same rule as resume: pause is dropped until a mediation manager exists.
        if (mediationManager == null) {
            return;
        }
        mediationManager.pauseShow(act);
    }

    /**
     * 广告展示后关闭逻辑，处理 afterShow 场景下的资源释放。
     *
     * @param context 当前上下文
     */
    public void closeAfterShow(Context context) {
        // Works only after setMediationManagerAfterShow has been called. Otherwise it just logs an
        // error.
        if (mediationManagerAfterShow == null) {
            LogUtil.eP(adTag, "SDK", () -> "close mMediaionGroupManagerAfterShow is null");
            return;
        }
        mediationManagerAfterShow.closeShow(context);
        // Cleared after one close, so the same manager is never closed twice through this path.
        mediationManagerAfterShow = null;
    }

    /**
     * 原生广告展示后关闭逻辑，处理 afterShow 场景下的资源释放。
     *
     * @param context 当前上下文
     */
    public void closeNativeAfterShow(Context context, AdNativeBean adNativeBean) {
        // Same one-shot rule as closeAfterShow, but the native bean is passed on so the manager
        // can close that specific ad.
        if (mediationManagerAfterShow == null) {
            LogUtil.eP(adTag, "SDK", () -> "close adNativeBean mMediaionManagerAfterShow is null");
            return;
        }
        mediationManagerAfterShow.closeShow(context, adNativeBean);
        mediationManagerAfterShow = null;
    }

    /**
     * 广告加载主入口。
     * 构建 AdLoadContext 并调用内部加载方法。
     *
     * @param context       当前上下文
     * @param placement     广告位配置
     * @param param         广告参数
     * @param listener      加载监听
     * @param isAutoRefresh 是否自动刷新
     */
    public void loadAd(final Context context, AdPlacement placement, final T param, AdLoadListener listener, boolean isAutoRefresh) {
        // Runs before the load context is built, so the placement's own unit list is changed in
        // place. Later steps and ParamManager then see the trimmed list.
        removeThirdPartyUnits(placement);
        AdLoadContext loadContext = new AdLoadContext<>(context, placement, param, listener, isAutoRefresh);
        // A null context falls back to the stored app context. This fallback is used only for the
        // internal load call, not for the AdLoadContext built above.
        final Context realContext = (context == null) ? this.appContext : context;
        loadAdInternal(realContext, loadContext);
    }

    /**
     * 广告加载内部实现。
     * 该方法会在子线程中执行，负责：
     * 1. 生成广告请求ID(requestId)
     * 2. 获取AdPlacement、AdParam
     * 3. 初始化参数和AdTrackInfo
     * 4. 判断是否正在加载中
     * 5. 调用startLoad方法开始广告加载流程
     * 6. 处理异常情况
     *
     * @param context     当前上下文，用于广告SDK初始化
     * @param loadContext 加载参数和监听
     */
    public void loadAdInternal(final Context context, final AdLoadContext loadContext) {
        // The network check runs on the caller's thread. When it fails, the listener gets error
        // "201" on the UI thread and no worker task is posted, so no request id is made.
        if (!NetworkUtils.isNetActive()) {
            // 网络不可用，回调错误
            ThreadHelper.postUiThread(new Runnable() {
                @Override
                public void run() {
                    // No track info is built here, so a request dropped for lack of network
                    // produces no tracking report, only the listener callback.
                    AdError error = AdErrorFactory.createError("201");
                    notifyFail(loadContext, error);
                }
            });
            return;
        }
        // 下面为耗时操作，放到子线程中执行
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                // 首先生成本次广告请求的唯一标识 RequestID
                String newAdRequestId = RequestIdGenerator.createRequestId();
                // A fresh request id is generated for every call, including calls later rejected
                // as busy. The rejected failure is then tracked under that unused id.
                AdPlacement placement = loadContext.getPlacement();
                // Both the placement and adTag must be present. Otherwise the else branch fails
                // the load with error "401" and reason 18.
                if (placement != null && adTag != null) {
                    // 打印本次请求所使用的AdPlacement参数
                    LogUtil.iP(adTag, "SDK", () -> "loadAd:\n" + JsonUtil.getJsonFormatString(placement.toJson().toString()));
                    AdParam.Base param = loadContext.getParam();
                    // Each request starts with an empty synchronized list, so destination params
                    // from an earlier request do not carry over. The list can also be filled from
                    // more than one thread.
                    param.setDestParamList(Collections.synchronizedList(new ArrayList<>()));
                    // 针对 AdPlacement 和 AdParam 参数，根据广告位进行二次的处理
                    applyPlacementConfig(param, placement);

                    // 保存一下新的placement和Param,广告缓存管理类使用
                    ParamManager.getInstance().savePlacement(adTag, appKey, placement);
                    // Both values are saved before the busy check. A rejected call therefore still
                    // replaces the placement that isShowLimited and onAdLoadFail read later.
                    ParamManager.getInstance().saveBase(adTag, appKey, param);

                    // This subclass hook runs before the busy check, so it also fires for requests
                    // that are then rejected.
                    onRequestStart(newAdRequestId);

                    // 业务打点追踪
                    AdTrackInfo trackInfo = AdTrackUtil.buildTrackInfo(newAdRequestId, adTag, placement, false,
                            loadContext.isAutoRefresh());
                    // Busy means either the waterfall flag is set or the current request's manager
                    // still has pending results. A second loadAd while one runs gets error "305"
                    // with reason 14 and leaves the running request alone.
                    if (isLoadingNow()) {
                        // 广告正在加载中，回调错误
                        AdError error = AdErrorFactory.createError("305");
                        trackInfo.setReason(14);
                        onLoadThrowable(trackInfo, new AdStrategyException(error), loadContext);
                        return;
                    }
                    // 通知历史调度器取消返回结果
                    for (BaseMediationManager historyManager : historyMediationManagers.values()) {
                        LogUtil.iP(adTag, "SDK", () -> "BaseAdManager loadAd mHistoryMediationManager mediationManager:" + System.identityHashCode(historyManager));
                        // Every older manager is told to cancel its result before startLoad
                        // replaces the history map, so a late result from a superseded request
                        // does not reach the caller.
                        historyManager.notifyCancelReturnResult();
                    }
                    // 开始广告的加载流程
                    startLoad(context, adTag, newAdRequestId, placement, trackInfo, loadContext);
                } else {
                    // 无效参数，回调加载失败
                    AdTrackInfo trackInfo = AdTrackUtil.buildTrackInfo(newAdRequestId, adTag, placement, false, loadContext.isAutoRefresh());
                    // The track info is still built here with the possibly null placement, so the
                    // invalid call is reported like any other failed load.
                    AdError error = AdErrorFactory.createError("401");
                    trackInfo.setReason(18);
                    BaseAdManager.this.onLoadThrowable(trackInfo, new AdStrategyException(error), loadContext);
                }
            }
        });
    }

    /**
     * 具体的广告加载逻辑。
     * <p>
     * 该方法负责：
     * 1. 检查广告位限制并过滤广告单元；
     * 2. 按 biddingType 将广告单元分类；
     * 3. 创建新的MediationManager，更新requestId；
     * 4. 批量设置广告单元的 requestId；
     * 5. 如果存在竞价，则初始化竞价；
     * 6. 如果存在瀑布流，则设置状态并初始化瀑布流；
     * 7. 如果有头竞还会进行头竞出价
     *
     * @param context     当前上下文
     * @param adTag       广告唯一标识
     * @param requestId   请求ID，区分每次广告请求
     * @param placement   广告策略配置
     * @param trackInfo   加载埋点与上下文
     * @param loadContext 加载参数和监听
     */
    private void startLoad(final Context context, final String adTag, final String requestId, final AdPlacement placement,
                           final AdTrackInfo trackInfo, final AdLoadContext loadContext) {
        // 解析并分类 AdUnit
        CopyOnWriteArrayList<AdPlacement.AdUnit> adUnitList = placement.getAdUnitList();
        // These start as null so the catch block can tell how far the checks got. For example, if
        // the unit list is empty the counts are still null and the limit report gets 0 for all
        // three.
        PlacementImpressionBean placementImpressionInfo = null;
        FailBean failBean = null;
        List<AdPlacement.AdUnit> filteredUnit = null;
        List<AdPlacement.AdUnit> filteredLimitedUnit = null;
        try {
            // Order matters: an empty list fails with "504" before any limit store is queried.
            checkUnitListNotEmpty(adUnitList, trackInfo);
            placementImpressionInfo = AdLimitManager.getInstance(context).getPlacementImpressionInfo(adTag);
            failBean = FailLimitManager.getInstance(context).loadFailBean(adTag);
            // The final false means the show-interval check is skipped when the track info is
            // marked as preload.
            checkShowCaps(adTag, placement, placementImpressionInfo, failBean, trackInfo, false);
            filteredUnit = new ArrayList<>();
            filteredLimitedUnit = new ArrayList<>();
            // Each unit goes into exactly one of the two lists. Only the unlimited list is used
            // below.
            filterUnits(placement, adUnitList, filteredUnit, filteredLimitedUnit, placementImpressionInfo, trackInfo);
        } catch (AdStrategyException e) {
            // Placement limit failures are first reported with the show and fail counts read
            // above, then passed to the listener. A day cap of 5 reached with 5 shows is reported
            // with preDayShow 5.
            int preHourShow = (placementImpressionInfo != null) ? placementImpressionInfo.hourShowCount : 0;
            int preDayShow = (placementImpressionInfo != null) ? placementImpressionInfo.dayShowCount : 0;
            int preRequestByHour = 0;
            if (failBean != null) {
                preRequestByHour = failBean.hourPlacementRequestCount;
            }
            AdReportUtil.reportPlacementLimit(adTag, trackInfo, e.message, placement, preHourShow, preDayShow, preRequestByHour);
            onLoadThrowable(trackInfo, e, loadContext);
            return;
        } catch (Throwable throwable) {
            // Any other error, such as a runtime exception from a limit store, skips the limit
            // report and becomes error "100" in onLoadThrowable.
            onLoadThrowable(trackInfo, throwable, loadContext);
            return;
        }
        // 没有可用的广告源
        if (filteredUnit.size() == 0) {
            // Reached when every unit was limited, for example three units all over their hourly
            // cap. The load fails with "505" and reason 16 without creating a mediation manager.
            AdError error = AdErrorFactory.createError("505");
            trackInfo.setReason(16);
            onLoadFail(trackInfo, error, loadContext);
            return;
        }
        // 标记广告位请求成功，进行上报的 load = true
        trackInfo.setLoad(true);
        //数据上报
        TrackingReporter.getInstance(appContext).report(101, trackInfo);
        // Three queues by bidding type: 0 and 1 go to the waterfall, and 2 goes to either server
        // bidding or client head bidding. Any other type is dropped.
        List<AdPlacement.AdUnit> waterfallList = new ArrayList<>();
        List<AdPlacement.AdUnit> biddingList = new ArrayList<>();
        List<AdPlacement.AdUnit> headBiddingList = new ArrayList<>();

        // 遍历筛选出来的广告源，根据不同的 竞价类型，放入对应的队列
        for (AdPlacement.AdUnit adUnit : filteredUnit) {
            // Null entries are skipped here, although filterUnits may have already placed them in
            // the usable list.
            if (adUnit == null) {
                continue;
            }
            // Waterfall units have the win flag reset, so a win from an earlier request does not
            // carry over into this one.
            if (adUnit.getBiddingType() == 1 ||
                    adUnit.getBiddingType() == 0) {
                adUnit.setBiddingWin(false);
                waterfallList.add(adUnit);
            } else if (adUnit.getBiddingType() == 2) {
                adUnit.setHasSendBiddingResult(false); // 重置状态
                adUnit.setBiddingWin(false);
                // 支持客户端比价的，才算 头竞价
                if (AdParam.isPriceC2SMode(loadContext.getParam().getClass(), adUnit.getAdProviderType(), adUnit.getHybridType())) {
                    // A type-2 unit goes to head bidding only when AdParam says this param class,
                    // provider and hybrid type support client-side price comparison. Otherwise it
                    // uses the normal bidding path.
                    headBiddingList.add(adUnit);
                } else {
                    biddingList.add(adUnit);
                }

            }
        }

        // 聚合广告调度管理类
        mediationManager = createMediationManager(loadContext);
        // The request id is stored only here, after all checks pass. A request that fails earlier
        // leaves the previous id and manager in place for isLoadingNow and isLoaded.
        this.requestId = requestId;
        // 只保留本次请求的调度器
        historyMediationManagers.clear();
        // Clearing first keeps at most one manager in history, keyed by this request id.
        // isLoadingNow and destroy look it up by that key.
        historyMediationManagers.put(requestId, mediationManager);
        LogUtil.iP(this.adTag, "SDK", () -> "BaseAdManager requestId:" + requestId + ",BaseMediationManager:" + System.identityHashCode(mediationManager));


        // The waterfall-request event fires for every request that reaches this point, even one
        // that has only bidding units.
        AdEventManager.getInstance().getEventHandler().waterFallRequest(placement.getPlacementId());
        // The manager must be initialized with the placement and request id before any bidding or
        // waterfall method is called on it below.
        mediationManager.initPlacement(adTag, requestId, placement, loadContext.isAutoRefresh(), appKey);

        // 传递下 requestId
        placement.setRequestId(requestId);
        // The id is written to every unit in the placement, including units filtered out as
        // limited, so all later reports for this placement share one request id.
        if (placement.getAdUnitList() != null) {
            for (AdPlacement.AdUnit item : placement.getAdUnitList()) {
                if (item != null) {
                    item.setRequestId(requestId);
                }
            }
        }

        // Server bidding starts when there are bidding or head-bidding units. It also gets the
        // waterfall list, though head-bidding units are not passed in here.
        if (!biddingList.isEmpty() || !headBiddingList.isEmpty()) {
            mediationManager.startBidding(placement, biddingList, waterfallList);
        }
        if (!waterfallList.isEmpty()) {
            // isLoading is set only when a waterfall actually starts. A request with only bidding
            // units relies on the manager's pending state for isLoadingNow.
            isLoading = true;
            mediationManager.startWaterfall(adTag, placement, waterfallList);
        }

        // Head bidding runs last, after mediationManager and requestId are set. startHeadBidding
        // reads both fields instead of taking them as parameters.
        if (!headBiddingList.isEmpty()) {
            startHeadBidding(placement, headBiddingList, loadContext);
        }
    }

    /**
     * 根据 广告位进行二次的处理
     * <p>
     * 1. 预加载：若接口未优先指定，则使用广告位配置的预加载设置
     * <p>
     * 2. 针对每个 广告位的类型，从对应的 配置字段中，取出对应类型的参数配置
     *
     * @param param     请求的参数
     * @param placement 广告位的配置
     */
    private void applyPlacementConfig(AdParam.Base param, AdPlacement placement) {
        // Either value null leaves the param exactly as the caller built it.
        if (param == null || placement == null) {
            return;
        }

        // The placement's preload setting applies only when the caller has not marked its own
        // preload choice as having priority.
        if (!param.isPreLoadNextApiPriority()) {
            param.setPreLoadNext(placement.isPreLoad());
        }
        // 是否展示 logo
        param.setShowLogo(placement.isShowLogo());

        // The show-logo flag is always taken from the placement, replacing any value the caller
        // set.
        applyFormatConfig(param, placement);
    }

    /**
     * Picks the config parser by placement format and copies the parsed server values into the
     * param. Seconds are converted to milliseconds, so a showTime of 5 becomes a timeout of 5000.
     * A null parse result leaves the param unchanged.
     */
    private void applyFormatConfig(AdParam.Base param, AdPlacement placement) {
        try {
            // Each case casts param to the subtype for that format. If the format and param type
            // do not match, the ClassCastException is caught below and printed, and the remaining
            // settings for that case are skipped.
            switch (placement.getFormat()) {
                case 0: {
                    // Format 0 is handled as a banner config with an AdParam.Banner param.
                    final BannerConfig bannerConfig = ConfigParser.parseBannerConfig(placement.getConfigValue());
                    if (bannerConfig != null) {
                        AdParam.Banner banner = (AdParam.Banner) param;
                        // 未配置自动刷新间隔时开启刷新
                        banner.setRefresh(placement.getAutoRefreshIntervalMs() == 0);
                        // 为广告位下的每个广告源设置刷新间隔与价格档位
                        final List<AdPlacement.AdUnit> unitList = placement.getAdUnitList();
                        // Only units in the placement's list are changed. A null or empty list
                        // leaves just the refresh flag set.
                        if (unitList != null && !unitList.isEmpty()) {
                            for (AdPlacement.AdUnit ad : unitList) {
                                if (ad == null) {
                                    continue;
                                }
                                // A zero or negative interval leaves each unit's own refresh
                                // interval unchanged.
                                if (placement.getAutoRefreshIntervalMs() > 0) {
                                    ad.setRefreshInterval(placement.getAutoRefreshIntervalMs());
                                }
                                // Tier refresh times arrive in seconds: 30 becomes 30000 ms. A
                                // zero or negative value keeps the unit's existing tier refresh,
                                // while the tier prices on the next lines are always copied.
                                if (bannerConfig.highPriceAutoRefresh * 1000 > 0) {
                                    ad.setHighPriceAutoRefresh(bannerConfig.highPriceAutoRefresh * 1000);
                                }
                                ad.setHighPrice(bannerConfig.highPrice);
                                if (bannerConfig.midPriceAutoRefresh * 1000 > 0) {
                                    ad.setMidPriceAutoRefresh(bannerConfig.midPriceAutoRefresh * 1000);
                                }
                                ad.setMidPrice(bannerConfig.midPrice);
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    // Format 1 reads a WakeUpConfig into an AdParam.Splash. A showTime of 0 or
                    // less keeps the caller's timeout.
                    final WakeUpConfig wakeUpConfig = ConfigParser.parseWakeUpConfig(placement.getConfigValue());
                    if (wakeUpConfig != null) {
                        AdParam.Splash splash = (AdParam.Splash) param;
                        // 使用服务端配置的开屏时间
                        int showTimeSeconds = wakeUpConfig.showTime;
                        if (showTimeSeconds > 0) {
                            splash.setTimeOut(showTimeSeconds * 1000);
                        }
                        splash.setHuaweiNativeFullScreenClick(wakeUpConfig.isFullScreenClick == 1);
                    }
                    break;
                }
                case 2: {
                    // Format 2 maps showTime to the interstitial timeout in ms. A closeType of 1
                    // turns on auto close, and any other value turns it off.
                    final InterstitialConfig interstitialConfig = ConfigParser.parseInterstitialConfig(placement.getConfigValue());
                    if (interstitialConfig != null) {
                        AdParam.Interstitial interstitial = (AdParam.Interstitial) param;
                        int closeTimeSecond = interstitialConfig.showTime;
                        if (closeTimeSecond > 0) {
                            interstitial.setTimeOut(closeTimeSecond * 1000);
                        }
                        // 自动关闭
                        interstitial.setAutoClose(interstitialConfig.closeType == 1);
                        // Only the value 1 enables full-screen click, so 0 and any other value
                        // disable it.
                        interstitial.setHuaweiNativeFullScreenClick(interstitialConfig.isFullViewClick == 1);
                    }
                    break;
                }
                case 3: {
                    // Formats 3, 4, 5 and 7 only parse their config and do not change the param.
                    ConfigParser.parseNativeConfig(placement.getConfigValue());
                    break;
                }
                case 4: {
                    ConfigParser.parseMvConfig(placement.getConfigValue());
                    break;
                }
                case 5: {
                    ConfigParser.parseNoneConfig(placement.getConfigValue());
                    break;
                }
                case 6: {
                    // Format 6 reads a SplashConfig into an AdParam.VideoPatch. The picture and
                    // video show times are copied only when positive.
                    final SplashConfig splashConfig = ConfigParser.parseSplashConfig(placement.getConfigValue());
                    if (splashConfig != null) {
                        AdParam.VideoPatch videoPatch = (AdParam.VideoPatch) param;
                        int time = splashConfig.picShowTime;
                        if (time > 0) {
                            videoPatch.setPicShowTime(time * 1000);
                        }
                        videoPatch.setPicIsSkip(splashConfig.picIsSkip == 1);
                        time = splashConfig.videoShowTime;
                        if (time > 0) {
                            videoPatch.setVideoShowTime(time * 1000);
                        }
                        videoPatch.setVideoIsSkip(splashConfig.videoIsSkip == 1);
                        videoPatch.setMute(splashConfig.isSound == 1);
                        // Unlike the show times, the skip time is copied without a positive check,
                        // so 0 seconds sets 0 ms.
                        videoPatch.setSkipShowTime(splashConfig.skipButtonTime * 1000);
                        videoPatch.setHuaweiNativeFullScreenClick(splashConfig.isFullViewClick == 1);
                    }
                    break;
                }
                case 7: {
                    ConfigParser.parsePlaceholderConfig(placement.getConfigValue());
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from parsing or casting is printed and swallowed, so config problems
            // never stop the load.
            e.printStackTrace();
        }
    }

    /* ###### C2S  逻辑 ###### */

    /**
     * 发起客户端头竞请求，低于底价的出价被淘汰，其余加入瀑布流
     */
    public void startHeadBidding(AdPlacement placement, List<AdPlacement.AdUnit> adUnitList, final AdLoadContext loadContext) {
        try {
            // Marks head bidding as pending on the current manager before any price request goes
            // out.
            mediationManager.markC2sBiddingPending();
            // 构建头竞请求参数
            C2sRequestParams c2sRequestParams = new C2sRequestParams();
            // The application context, this slot's adTag and the request id set by startLoad
            // identify the bidding round. The total timeout comes from the placement.
            c2sRequestParams.context = appContext;
            c2sRequestParams.placementId = adTag;
            c2sRequestParams.requestId = requestId;
            // 总超时时间
            c2sRequestParams.timeoutMillis = placement.getBiddingTotalTimeoutMs();
            // 广告源集合
            List<AdPlacement.AdUnit> adUnits = new ArrayList<>();
            // The units are copied into a new list, so the request manager's list is separate from
            // the caller's. A null input gives an empty round.
            if (adUnitList != null) {
                adUnits.addAll(adUnitList);
            }
            c2sRequestParams.adUnits = adUnits;

            c2sRequestParams.loadContext = loadContext;
            c2sRequestParams.mediationManager = mediationManager;

            // The request manager gets the same mediation manager, so results are linked to this
            // request's manager.
            C2sRequestManager c2sRequestManager = new C2sRequestManager(c2sRequestParams);
            LogUtil.iP(adTag, "SDK", () -> "C2S startHeadBiddingRequest");
            List<AdPlacement.AdUnit> list = c2sRequestParams.adUnits;
            // Every head-bidding unit is reported as starting a price request before start is
            // called, so these start reports always come before any outcome report.
            if (list != null && !list.isEmpty()) {
                for (AdPlacement.AdUnit adUnit : c2sRequestParams.adUnits) {
                    if (adUnit != null) {
                        sendBiddingGetPrice(adUnit, placement, loadContext);
                    }
                }
            }

            // The listener gathers winners and losers across callbacks and hands them to the
            // manager when onFinish arrives.
            c2sRequestManager.start(new C2sResultListener() {
                // These lists live in the anonymous listener. They collect results until onFinish
                // and are emptied afterward so a later finish does not resend them.
                private final List<AdPlacement.AdUnit> successList = new ArrayList<>();
                private final List<AdPlacement.AdUnit> failureList = new ArrayList<>();

                @Override
                public void onFinish(String placementId) {
                    LogUtil.iP(adTag, "SDK", () -> "C2S HeadBidding onFinished");
                    // The collected winners and losers go to the manager together in one call,
                    // then both lists are cleared.
                    mediationManager.tryFinishAfterCache(successList, failureList);
                    successList.clear();
                    failureList.clear();
                }

                @Override
                public void onSuccess(String placementId, List<AdPlacement.AdUnit> adUnitList) {
                    LogUtil.iP(adTag, "SDK", () -> "C2S HeadBidding onSuccess: " + StringUtil.objectToString(adUnitList));
                    // An empty or null success list adds nothing to successList.
                    if (adUnitList != null && !adUnitList.isEmpty()) {
                        // 按优先级、价格 降序排序
                        Collections.sort(adUnitList, new Comparator<AdPlacement.AdUnit>() {
                            @Override
                            public int compare(AdPlacement.AdUnit lhs, AdPlacement.AdUnit rhs) {
                                // 处理空值情况
                                if (lhs == null || rhs == null) return 0;

                                // 优先级差异 × 1000000（保证优先级高者在前）
                                int priorityDiff = (rhs.getPriority() - lhs.getPriority()) * 1000000;

                                // 价格差异 × 100000（同优先级按价格排序）
                                float priceDiff = (rhs.getPrice() - lhs.getPrice()) * 100000;

                                // The result sorts higher priority first, then higher price. With
                                // lhs priority 2 and rhs priority 1 it gives -1000000, so lhs
                                // comes first. With equal priority, prices 1.5 and 2.0 give 50000,
                                // so the 2.0 unit comes first.
                                return priorityDiff + (int) priceDiff;
                            }
                        });
                        // Bids below the placement floor are collected here and removed after the
                        // loop, so the list is not changed while it is being indexed.
                        List<AdPlacement.AdUnit> priceFloorList = new ArrayList<>();
                        for (int i = 0; i < adUnitList.size(); i++) {
                            AdPlacement.AdUnit iterator = adUnitList.get(i);
                            if (iterator != null) {
                                // With a floor of 1.0, a bid of 0.8 is rejected with loss reason 6
                                // and an error message naming the floor. A bid of 1.0 is kept,
                                // because only strictly lower prices fail.
                                boolean priceFloor = placement != null && (iterator.getPrice() < placement.getBiddingFloorPrice());
                                if (priceFloor) {
                                    LogUtil.iP(adTag, "Bidding", () -> "startHeadBiddingRequest onSuccess biddingFloorPriceLimit adUnit：" + iterator + ", biddingFloorPrice:" + placement.getBiddingFloorPrice());
                                    priceFloorList.add(iterator);
                                    iterator.setBiddingErrorMsg("biddingFloorPriceLimit:" + placement.getBiddingFloorPrice());
                                    sendBiddingGetPriceLoss(iterator, placement, loadContext, 6);
                                } else {
                                    sendBiddingGetPriceSuccess(iterator, placement, loadContext);
                                }
                            }
                        }

                        if (!priceFloorList.isEmpty()) {
                            // Floor rejects are taken out so only bids at or above the floor reach
                            // the waterfall and the success list.
                            adUnitList.removeAll(priceFloorList);
                        }

                        if (!adUnitList.isEmpty()) {
                            if (mediationManager != null) {
                                // Surviving bids are merged into the running waterfall right away
                                // in sorted order, instead of waiting for onFinish.
                                mediationManager.addBiddingToWaterfall(adUnitList);
                            }
                        }
                        // Only bids at or above the floor are passed to tryFinishAfterCache as
                        // successes. Floor rejects are counted in neither list.
                        successList.addAll(adUnitList);

                    }
                }

                @Override
                public void onFailure(String placementId, List<AdPlacement.AdUnit> adUnits) {
                    LogUtil.iP(adTag, "SDK", () -> "C2S HeadBidding onFailed");
                    if (adUnits != null && !adUnits.isEmpty()) {
                        for (AdPlacement.AdUnit adUnit : adUnits) {
                            if (adUnit != null) {
                                LogUtil.iP(adTag, "SDK", () -> "C2S HeadBidding onFailed AdProviderType:" + adUnit.getAdProviderType() + ",error:" + adUnit.getBiddingErrorMsg());
                                // Loss reason 2 is used only when the unit's error message is
                                // exactly "biddingResult timeout". Every other failure is reported
                                // with reason 5.
                                sendBiddingGetPriceLoss(adUnit, placement, loadContext, "biddingResult timeout".equals(adUnit.getBiddingErrorMsg()) ? 2 : 5);
                            }
                        }
                        failureList.addAll(adUnits);
                    }
                }
            });

        } catch (Throwable throwable) {
            // Any error while setting up or starting head bidding is printed and swallowed, so the
            // load does not fail. The pending mark set above then stays on the manager.
            throwable.printStackTrace();
        }
    }

    /**
     * 头竞开始请求出价时上报
     */
    private void sendBiddingGetPrice(AdPlacement.AdUnit adUnit, AdPlacement placement, AdLoadContext loadContext) {
        // All three bidding reports skip null units and report only units of bidding type 2. Other
        // types only log.
        if (adUnit == null) return;
        if (adUnit.getBiddingType() != 2) {
            LogUtil.iP(adTag, "Bidding", () -> "sendBiddingGetPrice is not biddingType: " + adUnit);
            return;
        }
        LogUtil.iP(adTag, "Bidding", () -> "sendBiddingGetPrice:adUnit" + adUnit);
        // Track info is built from the field requestId, so these reports belong to whichever
        // request startLoad last stored.
        AdTrackInfo trackInfo = AdTrackUtil.createTrackInfo(requestId, adTag,
                placement, adUnit.getAdProviderType(), "",
                0, false, adUnit.getHybridType(), adUnit);
        TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(11, trackInfo);
    }

    /**
     * 上报头竞出价成功
     */
    private void sendBiddingGetPriceSuccess(AdPlacement.AdUnit adUnit, AdPlacement placement, AdLoadContext loadContext) {
        if (adUnit == null) return;
        if (adUnit.getBiddingType() != 2) {
            LogUtil.iP(adTag, "Bidding", () -> "sendBiddingGetPriceSuccess is not biddingType: " + adUnit);
            return;
        }
        LogUtil.iP(adTag, "Bidding", () -> "sendBiddingGetPriceSuccess:adUnit:" + adUnit);
        AdTrackInfo trackInfo = AdTrackUtil.createTrackInfo(requestId, adTag,
                placement, adUnit.getAdProviderType(), "",
                0, false, adUnit.getHybridType(), adUnit);
        // The success report adds the bid price and marks the result as coming from head bidding.
        // The start and loss reports do not.
        trackInfo.setPrice(adUnit.getPrice());
        trackInfo.setFromHB(true);
        TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(12, trackInfo);
    }

    /**
     * 上报头竞出价失败
     */
    private void sendBiddingGetPriceLoss(AdPlacement.AdUnit adUnit, AdPlacement placement, AdLoadContext loadContext, int lossReason) {
        if (adUnit == null) return;
        if (adUnit.getBiddingType() != 2) {
            LogUtil.iP(adTag, "Bidding", () -> "sendBiddingGetPriceLoss is not biddingType: " + adUnit);
            return;
        }
        LogUtil.iP(adTag, "Bidding", () -> "sendBiddingGetPriceLoss:adUnit:" + adUnit + ",lossReason:" + AdBiddingResult.getLossReson(lossReason));
        AdTrackInfo trackInfo = AdTrackUtil.createTrackInfo(requestId,
                adTag, placement, adUnit.getAdProviderType(), "",
                0, false, adUnit.getHybridType(), adUnit);
        // 广告源竞价失败的原因
        trackInfo.setLossReason(lossReason);
        // The loss report carries error "317" with the unit's bidding error message, such as the
        // floor-limit text set in onSuccess.
        AdError adError = AdErrorFactory.createError(
                "317", "", "",
                adUnit.getBiddingErrorMsg()
        );
        trackInfo.setAdError(adError);
        TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(13, trackInfo);
    }

    /* ###### C2S  逻辑 ###### */

    /**
     * 显式设置 MediationManager ，之后 afterShow 会调用到
     *
     * @param mediaionManager 展示后需要关闭的调度器
     */
    public void setMediationManagerAfterShow(BaseMediationManager mediaionManager) {
        // Must be called before closeAfterShow or closeNativeAfterShow. Each close clears it
        // again.
        mediationManagerAfterShow = mediaionManager;
    }

    /**
     * 加载失败时调用：首次记录加载时间，并重置加载状态
     */
    public void onAdLoadFail(AdError error) {
        AdPlacement placement = ParamManager.getInstance().getPlacement(adTag, appKey);
        // The first-failure time is stamped only while ParamManager still holds a placement for
        // this slot and adTag/appKey. Later failures keep the original stamp until reset.
        if (!hasFirstLoadRecorded && placement != null) {
            hasFirstLoadRecorded = true;
            firstLoadTime = System.currentTimeMillis();
        }
        // Clearing the flag lets the next loadAdInternal pass the first busy check. The second
        // check, on the manager's pending state, still applies.
        isLoading = false;
    }

    // 回调加载失败
    public void notifyFail(final AdLoadContext loadContext, final AdError error) {
        // A null listener drops the failure silently. The callback runs on whatever thread calls
        // this, and onLoadFail posts it to the UI thread.
        if (loadContext.getListener() != null) {
            loadContext.getListener().onFail(error);
        }
    }

    /**
     * 判断缓存广告展示时是否受广告位限制；受限时上报错误，非展示间隔限制还会清除缓存
     *
     * @return true 表示受限
     */
    public boolean isShowLimited(AdCacheBean cacheBean) {
        // Without a cached entry carrying track info there is nothing to check, so this returns
        // false, meaning not limited.
        if (cacheBean != null && cacheBean.getHelper() != null && cacheBean.getHelper().getTrackingInfo() != null) {
            AdTrackInfo trackingInfo = cacheBean.getHelper().getTrackingInfo();
            try {
                AdPlacement placement = ParamManager.getInstance().getPlacement(adTag, appKey);
                PlacementImpressionBean placementImpressionInfoFromCache = AdLimitManager.getInstance(appContext)
                        .getPlacementImpressionInfoFromCache(adTag);
                FailBean failBean = FailLimitManager.getInstance(appContext).getCachedFailBean(adTag);
                // Passing true runs the show-interval check even when the cached request was a
                // preload, and reads the cached counts rather than querying the limit stores
                // again.
                checkShowCaps(adTag, placement, placementImpressionInfoFromCache, failBean, trackingInfo, true);
                return false;
            } catch (AdStrategyException e) {
                AdError error = e.error;
                TrackingManager.reportError(trackingInfo, error);
                // An interval limit ("304") keeps the cached ad so it can show once the interval
                // ends. Day, hour and request-failure caps clear the cache.
                if (!"304".equals(error.getCode())) {
                    CacheManager.getInstance().clearCache(adTag, appKey);
                }
                return true;
            } catch (Throwable throwable) {
                // Any other error while checking counts as limited, with no report and no cache
                // clear.
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有可展示的广告
     *
     * @param isReport 受限时是否上报
     */
    public boolean isLoaded(boolean isReport) {
        // Returns false until a request has passed its checks and created a manager.
        if (mediationManager == null) {
            return false;
        }
        AdCacheBean cacheBean = CacheManager.getInstance().getCache(adTag, appKey);
        // A limited cached ad makes this return false even if the manager has an ad ready.
        if (isShowLimited(cacheBean)) {
            if (isReport) {
                AdTrackInfo trackInfo = null;
                if (cacheBean != null && cacheBean.getHelper() != null && cacheBean.getHelper().getTrackingInfo() != null) {
                    trackInfo = cacheBean.getHelper().getTrackingInfo();
                    trackInfo.setAdError(AdErrorFactory.createError("315"));
                }
                // With reporting on, a limited ad is reported with error "315" set on the cached
                // track info. The report is sent even when no track info was found.
                TrackingReporter.getInstance(appContext).report(105, trackInfo);
            }
            return false;
        }
        // If the cache is not limited, readiness is decided entirely by the current manager.
        return mediationManager.isReadyToShow(isReport);
    }

    public BAdInfo getAdInfo() {
        if (mediationManager == null) {
            return null;
        }
        return mediationManager.getAdInfo();
    }

    /**
     * 从历史调度器中移除指定请求
     *
     * @param requestId 请求ID
     */
    public void removeHistoryMediation(final String requestId) {
        historyMediationManagers.remove(requestId);
    }


    /**
     * 判断当前广告是否正在加载中。
     * 判断依据：
     * 1. isLoading 标志位；
     * 2. 当前 requestId 对应 mediationManager 的 isReturnedOrNoPending 方法。
     *
     * @return true 表示广告正在加载中，false 表示未加载
     */
    public boolean isLoadingNow() {
        if (isLoading) {
            LogUtil.iP(adTag, "SDK", () -> "isLoading mIsLoading true");
            return true;
        }
        // No request id yet means no request has reached the mediation stage, so nothing can be
        // pending.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        // Looks up the manager by the current request id, not the mediationManager field. After
        // removeHistoryMediation removes that id, this check no longer sees it.
        BaseMediationManager mediationManager = historyMediationManagers.get(requestId);
        // A manager counts as busy until it reports that it has returned or has nothing pending.
        // This covers bidding-only requests that never set isLoading.
        if (mediationManager != null && !mediationManager.isReturnedOrNoPending()) {
            LogUtil.iP(adTag, "SDK", () -> "isLoading mediationManager.hasFinishLoad() false" + ", mRequestId:" + requestId);
            return true;
        }
        return false;
    }

    /**
     * 限制第三方广告时，移除第三方广告源
     *
     * @param placement 广告位配置
     */
    public void removeThirdPartyUnits(AdPlacement placement) {
        // Runs only when the SDK config limits third-party ads. WEMEDIA and OWN units are kept,
        // and units with a null provider type are also left in the list.
        if (JalnoRenAd.getInstance().getAdConfig().isLimitThirdAd() && placement != null && placement.getAdUnitList() != null) {
            // Matches are collected first and removed in one removeAll. The placement list is a
            // CopyOnWriteArrayList, whose iterator does not support remove.
            Iterator<AdPlacement.AdUnit> iterator = placement.getAdUnitList().iterator();
            List<AdPlacement.AdUnit> removeItem = new ArrayList<>();
            while (iterator.hasNext()) {
                AdPlacement.AdUnit adUnit = iterator.next();
                if (adUnit == null) {
                    continue;
                }
                if (adUnit.getAdProviderType() != null && !AdProviderType.WEMEDIA.equals(adUnit.getAdProviderType()) && !AdProviderType.OWN.equals(adUnit.getAdProviderType())) {
                    removeItem.add(adUnit);
                }
            }
            if (!removeItem.isEmpty()) {
                placement.getAdUnitList().removeAll(removeItem);
            }
        }
    }

    /**
     * 销毁：清除参数与缓存，并销毁当前及历史调度器
     *
     * @param context Context
     */
    public void destroy(Context context) {
        // Saved params and the cached ad are cleared first, so isShowLimited and onAdLoadFail see
        // no placement afterward.
        ParamManager.getInstance().clearPlacement(adTag, appKey);
        ParamManager.getInstance().clearBase(adTag, appKey);
        CacheManager.getInstance().clearCache(adTag, appKey);
        try {
            if (mediationManager != null) {
                mediationManager.destroy(context);
            }
            // The current request's entry maps to the mediationManager already destroyed above.
            // Removing it keeps that manager from being destroyed a second time in the loop.
            if (historyMediationManagers.containsKey(requestId)) {
                historyMediationManagers.remove(requestId);
            }
            // The current manager was already removed, so this loop destroys any older managers
            // still in the map.
            for (BaseMediationManager historyManager : historyMediationManagers.values()) {
                if (historyManager != null) {
                    historyManager.destroy(context);
                }
            }
            historyMediationManagers.clear();
        } catch (Exception e) {
            // Destroy errors are printed and swallowed. The map may then keep entries, and the
            // mediationManager field is never cleared here.
            e.printStackTrace();
        }
    }

    /**
     * 每次发起新的广告请求时调用，供子类扩展。
     *
     * @param newRequestId 新的请求ID，用于标识当前广告请求。
     */
    public void onRequestStart(final String newRequestId) {
    }

    /**
     * 重置资源
     */
    public void reset() {
        // Clears the load flag and first-failure record. requestId and the managers are kept, so
        // isLoadingNow can still report busy from a pending manager.
        hasFirstLoadRecorded = false;
        firstLoadTime = 0;
        isLoading = false;
    }

    /**
     * 检查广告位维度的展示次数、请求失败次数及展示间隔限制，超出时抛出 AdStrategyException
     */
    private void checkShowCaps(String adTag, AdPlacement placement, PlacementImpressionBean placementImpressionBean, FailBean failBean, AdTrackInfo trackInfo, boolean preLoad) {
        // A cap of 0 or less turns that check off. The checks run in order: day shows, hour shows,
        // hourly request failures, then show interval. The first one hit throws.
        int placementCapsByDay = placement.getCapsByDay();
        int placementCapsByHour = placement.getCapsByHour();
        int placementRequestByHour = placement.getRequestFailureLimitHour();

        int preHourShow = (placementImpressionBean != null) ? placementImpressionBean.hourShowCount : 0;
        int preDayShow = (placementImpressionBean != null) ? placementImpressionBean.dayShowCount : 0;
        int preRequestByHour = 0;
        if (failBean != null) {
            preRequestByHour = failBean.hourPlacementRequestCount;
        }
        // With capsByDay 5, a fifth recorded show today blocks the placement with error "303" and
        // reason 11.
        if (placementCapsByDay > 0 && preDayShow >= placementCapsByDay) {
            LogUtil.e(() -> "placement show day cap error");
            trackInfo.setReason(11);
            throw new AdStrategyException(AdErrorFactory.createError("303", "", "", "placement show day cap error"));
        }

        // The hourly show cap uses the same rule: reaching the limit, not only going past it,
        // blocks with reason 12.
        if (placementCapsByHour > 0 && preHourShow >= placementCapsByHour) {
            LogUtil.e(() -> "placement show hour cap error");
            trackInfo.setReason(12);
            throw new AdStrategyException(AdErrorFactory.createError("303", "", "", "placement show hour cap error"));
        }

        // Counts failed placement requests this hour. With a limit of 3, a third failure blocks
        // further loads with reason 19.
        if (placementRequestByHour > 0 && preRequestByHour >= placementRequestByHour) {
            LogUtil.e(() -> "placement requestFail hour cap error");
            trackInfo.setReason(19);
            throw new AdStrategyException(AdErrorFactory.createError("303", "", "", "placement requestFail hour cap error"));
        }

        // The interval check is skipped only during load when the track info is marked preload.
        // The show-time check from isShowLimited always runs it.
        boolean preloadEnable = (preLoad || !trackInfo.isPreLoad());
        if (preloadEnable) {
            // An interval hit throws "304" with reason 13. isShowLimited treats this code as
            // temporary and keeps the cache.
            boolean cacheIntervalEnable = ShowIntervalManager.getInstance().isPlacementInInterval(appContext, adTag, placement.getShowIntervalLimitMs());
            if (cacheIntervalEnable) {
                LogUtil.e(() -> "placement showInterval error");
                trackInfo.setReason(13);
                throw new AdStrategyException(AdErrorFactory.createError("304", "", "", "placement showInterval error"));
            }
        }

    }

    private void checkUnitListNotEmpty(List<AdPlacement.AdUnit> unitList, AdTrackInfo trackInfo) {
        // Null and empty lists both fail here with error "504" and reason 15, before any limit
        // store is read.
        if (unitList == null || unitList.size() == 0) {
            LogUtil.iP(adTag, "SDK", () -> "unit list is null");
            trackInfo.setReason(15);
            throw new AdStrategyException(AdErrorFactory.createError("504"));
        }
    }

    /**
     * 将广告源分为受限和未受限两组
     */
    private void filterUnits(AdPlacement placement, List<AdPlacement.AdUnit> unitList, List<AdPlacement.AdUnit> filteredUnit, List<AdPlacement.AdUnit> filteredLimitedUnit, PlacementImpressionBean placementLimitInfoBean, AdTrackInfo trackInfo) {
        // One shared trackInfo is passed to checkUnitLimit for every unit, which fills it with
        // that unit's details before checking it.
        for (AdPlacement.AdUnit adUnit : unitList) {
            boolean haseLimited = checkUnitLimit(placement, trackInfo.getPlacementId(), trackInfo, placementLimitInfoBean, adUnit);
            if (haseLimited) {
                filteredLimitedUnit.add(adUnit);
            } else {
                filteredUnit.add(adUnit);
            }
        }
    }

    private void onLoadFail(AdTrackInfo trackInfo, final AdError error, final AdLoadContext loadContext) {
        // The stack is logged for every load failure, whatever its cause.
        StackTraceUtil.printStack(adTag);

        // The listener is always called on the UI thread, so callers may touch views. Tracking
        // below runs on the current thread.
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                notifyFail(loadContext, error);
            }
        });
        // The load flag is set false before reporting, including after startLoad has set it true
        // for an empty filtered list.
        trackInfo.setLoad(false);
        TrackingManager.reportError(trackInfo, error);
    }

    private void onLoadThrowable(AdTrackInfo trackInfo, Throwable throwable, AdLoadContext loadContext) {
        AdError error;
        // Strategy exceptions keep their own error code. Anything else becomes error "100" with
        // the stack trace as its message.
        if (throwable instanceof AdStrategyException) {
            error = ((AdStrategyException) throwable).error;
        } else {
            // Other throwable
            error = AdErrorFactory.createError("100", "100", StackTraceUtil.getString(throwable));
        }
        onLoadFail(trackInfo, error, loadContext);
    }

    /**
     * 判断广告源在某个维度是否超过限制，受限时上报并返回 true
     * adProviderType 和 unitId 也有可能为空，这里需要过滤，避免影响广告SDK逻辑
     */

    private boolean checkUnitLimit(AdPlacement placement, String placementId, AdTrackInfo trackInfo, PlacementImpressionBean placementLimitInfoBean, AdPlacement.AdUnit adUnit) {

        // The shared track info is filled for this unit first, so limit reports below carry this
        // unit's details.
        AdTrackUtil.fillTrackInfo(placement, trackInfo, adUnit);

        int reason;
        AdError error;
        // Per-unit failure counts are looked up by placement id and unit id. A missing record
        // counts as zero failures.
        FailBean failBean = FailLimitManager.getInstance(JalnoRenAd.getInstance().getContext()).queryFailBean(placementId, adUnit.getUnitId());
        PlacementImpressionBean.AdSourceImpressionInfo adSourceLimitInfoBean = null;
        if (placementLimitInfoBean != null) {
            adSourceLimitInfoBean = placementLimitInfoBean.getAdSourceImpressInfo(adUnit.unitId);
        }

        // Without impression data, all show counts and the last show time default to 0, so those
        // checks pass.
        int hourShowCount = (adSourceLimitInfoBean != null) ? adSourceLimitInfoBean.hourShowCount : 0;
        int dayShowCount = (adSourceLimitInfoBean != null) ? adSourceLimitInfoBean.dayShowCount : 0;
        long showTime = (adSourceLimitInfoBean != null) ? adSourceLimitInfoBean.showTime : 0;

        // Request-failure and show-failure counts come from the fail record, each defaulting to 0.
        int hourRequestCount = (failBean != null) ? failBean.hourSourceRequestCount : 0;
        int hourShowFailCount = (failBean != null) ? failBean.hourSourceShowCount : 0;

        // Checks run in a fixed order and the first match wins. A null provider type, or a unit
        // other than OWN and WEMEDIA with an empty unit id, is rejected first with error "300" and
        // reason 1.
        if (adUnit.getAdProviderType() == null || (!(adUnit.getAdProviderType() == AdProviderType.OWN || adUnit.getAdProviderType() == AdProviderType.WEMEDIA) && TextUtils.isEmpty(adUnit.getUnitId()))) {
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "adProviderType or unitId is null", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            // 参数异常
            reason = 1;
            error = AdErrorFactory.createError("300");
        } else if (adUnit.capsByDay > 0 && dayShowCount >= adUnit.capsByDay) {
            // The per-unit day cap uses the same rule as the placement cap: capsByDay 2 with 2
            // shows today blocks with reason 2.
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "AdUnit Out of capsByDay", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            error = AdErrorFactory.createError("303", "", "", "adUnit Out of capsByDay");
            reason = 2;
        } else if (adUnit.capsByHour > 0 && hourShowCount >= adUnit.capsByHour) {
            // The hourly unit cap blocks with reason 3 once the hour's show count reaches the cap.
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "AdUnit Out of capsByHour", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            error = AdErrorFactory.createError("303", "", "", "adUnit Out of capsByHour");
            reason = 3;
        } else if (adUnit.requestFailureLimitHour > 0 && hourRequestCount >= adUnit.requestFailureLimitHour) {
            // Reason 7: this unit's failed requests this hour have reached its request-failure
            // limit.
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "AdUnit Out of capsByHour RequestFailure", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            error = AdErrorFactory.createError("303", "", "", "adUnit Out of capsByHour RequestFailure");
            reason = 7;
        } else if (adUnit.showFailureLimitHour > 0 && hourShowFailCount >= adUnit.showFailureLimitHour) {
            // Reason 8: this unit's failed shows this hour have reached its show-failure limit.
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "AdUnit Out of capsByHour ShowFailure", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            error = AdErrorFactory.createError("303", "", "", "adUnit Out of capsByHour ShowFailure");
            reason = 8;
        } else if (showTime > 0 && (System.currentTimeMillis() - showTime) < adUnit.getShowIntervalMs()) {
            // A unit shown 20 s ago with a 60000 ms interval has an elapsed time of 20000, which
            // is below 60000, so it is blocked with "304" and reason 4. A show time of 0 means it
            // has never been shown and skips this check.
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "AdUnit in showInterval pacing", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            reason = 4;
            error = AdErrorFactory.createError("304", "", "", "adUnit in showInterval pacing");
        } else if (!(trackInfo.isPreLoad() || !ShowIntervalManager.getInstance().isUnitInInterval(appContext, placementId, adUnit))) {
            // The condition means the track info is not a preload and ShowIntervalManager says the
            // unit is still in its interval. Preloads skip this second interval check.
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "AdUnit In ShowInterval", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            reason = 4;
            error = AdErrorFactory.createError("304", "", "", "AdUnit In ShowInterval");
        } else if (AdProviderType.OWN.equals(adUnit.getAdProviderType()) && OwnAdLimitManager.getInstance().isOwnAdInShowLimit(appContext, placementId, adUnit)) {
            // The three OWN-only checks share reason 6 and differ only in the message. They cover
            // show limit, daily show limit and click limit, in that order.
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "OwnAdLimitManager Out of ShowInLimit", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            reason = 6;
            error = AdErrorFactory.createError("303", "", "", "OwnAdLimitManager Out of ShowInLimit");
        } else if (AdProviderType.OWN.equals(adUnit.getAdProviderType()) && OwnAdLimitManager.getInstance().isOwnAdShowDailyInLimit(appContext, placementId, adUnit)) {
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "OwnAdLimitManager Out of ShowDailyInLimit", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            reason = 6;
            error = AdErrorFactory.createError("303", "", "", "OwnAdLimitManager Out of ShowDailyInLimit");
        } else if (AdProviderType.OWN.equals(adUnit.getAdProviderType()) && OwnAdLimitManager.getInstance().isOwnAdInClickLimit(appContext, placementId, adUnit)) {
            AdReportUtil.reportUnitLimit(placementId, trackInfo, "OwnAdLimitManager Out of ClickInLimit", adUnit, hourShowCount, dayShowCount, hourRequestCount, hourShowFailCount);
            reason = 6;
            error = AdErrorFactory.createError("303", "", "", "OwnAdLimitManager Out of ClickInLimit");
        } else {
            // A unit that passes every check is kept. For OWN units, chooseOwnAdInRecommend is
            // called only at this point, after all limits have passed.
            if (AdProviderType.OWN.equals(adUnit.getAdProviderType())) {
                OwnAdLimitManager.getInstance().chooseOwnAdInRecommend(appContext, placementId, adUnit);
            }
            return false;
        }
        // Every limited unit is reported once with its reason and error, after its limit report
        // above, and is then moved to the limited list.
        TrackingManager.reportUnit(trackInfo, adUnit, -1, reason, error, 0L);
        return true;
    }
}
