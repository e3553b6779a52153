/*
 * Runs one ad-load request for a placement: a layered waterfall of ad units beside head-bidding
 * and C2S units, choosing the ad the listener gets. startWaterfall fills waitingPool and arms a
 * total timeout; addAdSourceToRequestingPool moves layers into requestingPool, and
 * startAdSourceRequest serves each unit from CacheManager or a provider helper, whose answer
 * reaches onAdLoaded or handleLoadError, which pull the next layer when a layer empties.
 * Head-bidding results flow through callbackHBResult into an HBCallback that weighs the top bid
 * via handleHeadBidding. Flags like hasReturnResult, isFinishBidding and hasShow gate delivery and
 * decide when checkAndNotifyFinish releases the request. Showing settles bidding results, then
 * calls showActivityAd.
 */
package com.ralbetec.jalnoren.ad.strategy.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.strategy.bean.AdCacheBean;
import com.ralbetec.jalnoren.ad.strategy.common.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.event.AdEventManager;
import com.ralbetec.jalnoren.ad.strategy.manager.CacheManager;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;
import com.ralbetec.jalnoren.ad.strategy.manager.TrackingReporter;
import com.ralbetec.jalnoren.ad.strategy.manager.LoadFailReporter;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.AdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.ShowIntervalManager;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.TimestampStore;
import com.ralbetec.jalnoren.ad.strategy.util.AdReportUtil;
import com.ralbetec.jalnoren.ad.strategy.util.AdTrackUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能描述：广告加载核心调度器（瀑布流 + 头部竞价 C2S）
 */
@SuppressWarnings("ALL")
public abstract class BaseMediationManager<T extends AdParam.Base> {
    /**
     * Receives the head-bidding outcome from callbackHBResult in a fixed order: onSuccess with the
     * loaded units after sorting, onFailed with the failed units, then onFinished. When nothing
     * has answered at all, only onFinished is called. startBidding installs an anonymous
     * implementation that keeps its own success and failure lists.
     */
    public interface HBCallback {
        void onFinished(String requestId);

        void onSuccess(String requestId, List<AdPlacement.AdUnit> adSourceList);

        void onFailed(String requestId, List<AdPlacement.AdUnit> adSourceList);
    }


    /**
     * Ties one provider helper to a single load attempt, so the answer is routed with that helper:
     * a failure goes to handleLoadError, which reads the unit from the helper, and a success goes
     * to onAdLoaded, which reads the helper's tracking info. The private constructor means
     * instances are made inside this class, in startRequestHelper.
     */
    public class LoadCallback {
        BaseHelper helper;

        private LoadCallback(BaseHelper helper) {
            this.helper = helper;
        }

        public void onFail(AdError adError) {
            handleLoadError(helper, adError);
        }

        public void onSuccess(AdParam.Base param, List<AdNativeBean> adNativeBean) {
            onAdLoaded(param, helper, adNativeBean);
        }
    }

    /**
     * Set by startBidding; callbackHBResult checks it for null, so results gathered before
     * startBidding has run are not delivered through it.
     */
    private HBCallback hbCallback;
    /**
     * Head-bidding units that loaded, each with the param and ads it loaded with. The winner's
     * entry is read again later to deliver its ads, by onFinished, onWaterfallErrorCallback and
     * onWaterfallShowCallback.
     */
    private final Map<AdPlacement.AdUnit, Pair<AdParam.Base, List<AdNativeBean>>> hbSuccessMap = new ConcurrentHashMap<>();
    private final List<AdPlacement.AdUnit> hbFailedList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Number of head-bidding units requested. When successes plus failures reach it,
     * callbackHBResult fires at once instead of waiting for the bidding timeout; with 3 units, the
     * third answer triggers it.
     */
    private int hbTotalCount;
    /**
     * Set by notifyCancelReturnResult. It suppresses only the listener calls; flags, reports,
     * cache saves and checkAndNotifyFinish still run.
     */
    boolean hasCancelReturnResult = false;
    /**
     * Starts true in the constructor so a request without head bidding counts as finished;
     * startBidding clears it and the HBCallback's onFinished sets it again.
     */
    private volatile boolean isFinishBidding = false;
    /**
     * Cleared by markC2sBiddingPending and set again by tryFinishAfterCache; checkAndNotifyFinish
     * and onWaterfallErrorCallback wait on it together with isFinishBidding.
     */
    private volatile boolean isFinishC2sBidding = false;
    /**
     * Makes the bid-price comparison in onWaterfallShowCallback happen at most once, even if show
     * is called again.
     */
    private volatile boolean hasShowCompared = false;
    /**
     * Tracking record per unit for price-C2S and head-bidding units, filled by onAdLoaded and
     * handleLoadError. sendBiddingSuccessResult and sendBiddingLossResult read it to stamp the
     * second price or loss reason before reporting.
     */
    private final Map<AdPlacement.AdUnit, AdTrackInfo> trackingInfoMap = new ConcurrentHashMap<>();
    /**
     * Held weakly; when the context has been collected, startRequestHelper fails the unit with
     * error "404" instead of loading.
     */
    protected WeakReference<Context> contextRef;
    protected Context appContext;
    protected AdLoadListener listener;
    protected String requestId;
    protected String placementId;
    protected String cacheKey;
    protected AdPlacement placement;
    protected boolean isAutoRefresh;
    /**
     * C2S 模式下已加载的广告源
     */
    protected List<AdPlacement.AdUnit> c2sUnits = new ArrayList<>();
    @Deprecated
    protected boolean isC2SMode;
    /**
     * Comma-joined provider type names of the normal list, built in startWaterfall and copied into
     * each tracking record. Units [MANGGUO, OWN] give "MANGGUO,OWN"; a unit with no type adds an
     * empty name, so [MANGGUO, null] gives "MANGGUO,".
     */
    protected String providerNameList;
    /**
     * Default only; initPlacement replaces it with the placement's total bidding timeout, which
     * startBidding uses to force callbackHBResult.
     */
    protected int biddingTimeoutMs = 3000;
    /**
     * Guard that lets callbackHBResult run at most once per instance, whether it is reached by the
     * last head-bidding answer, the bidding timeout or tryFinishAfterCache.
     */
    private boolean hbResultCalled;

    /**
     * Set by startWaterfall; onLoadedCallbackToDeveloper reports the fill time as now minus this
     * value.
     */
    protected long startTime;
    /**
     * Set once either a loaded ad or a failure has been handed on. Layer tasks, late loads and
     * bidding callbacks check it so the listener gets one result.
     */
    protected volatile boolean hasReturnResult = false;
    protected volatile boolean isResultSuccess = false;
    /**
     * Set by overtimeRunnable; after it, addAdSourceToRequestingPool and both timeout tasks stop
     * pulling new layers.
     */
    protected volatile boolean isOverTime = false;
    /**
     * Set in showWithBean. A successful request is released by checkAndNotifyFinish only after
     * this is true, and handleHeadBidding treats a bid arriving after show as lost.
     */
    protected volatile boolean hasShow = false;
    /**
     * Layer counter; startWaterfall resets it to 0 and addAdSourceToRequestingPool increments it
     * before use, so the first layer is 1 and tracking records carry the layer a unit was started
     * in.
     */
    protected int hierarchyIndex = 0;
    /**
     * Cloned param per unit, keyed by the unit's getKeyForLoad. Reusing the stored clone makes a
     * unit's load and its bidding results (setBiddingResult, sendBiddingPrice) address the same
     * param.
     */
    protected Map<String, AdParam.Base> paramMap = new HashMap<>();
    /**
     * Every param passed to loadAdWithCallback; destroy hands each to destroyAd and then clears
     * the list.
     */
    protected CopyOnWriteArrayList<AdParam.Base> paramList = new CopyOnWriteArrayList<>();
    /**
     * Time each param was handed to loadAdWithCallback; onAdLoaded turns it into the fill duration
     * sent to the event handler.
     */
    protected Map<AdParam.Base, Long> paramRequestTimeMap = new HashMap<>();
    /**
     * 是否按价格分层顺序请求（requestMode == 2）
     */
    protected boolean isSequentialMode;
    /**
     * Layer sizes for sequential mode, built by computeHierarchyList; empty in the other mode,
     * where each layer uses the placement's hierarchy limit.
     */
    protected List<Integer> hierarchyTimeList = new ArrayList<>();
    /***
     * 广告瀑布流总体超时任务，超时时间在下发 placement 中配置，超时还未返回则按失败处理
     */
    protected Runnable overtimeRunnable = new Runnable() {
        // Runs under the instance lock, so it cannot interleave with a layer task or load
        // callback. It marks every still-loading unit failed with the timeout error, then, if
        // nothing was returned, fails the request with isTimeout true, which skips waiting for
        // bidding and skips bidding loss reports.
        @Override
        public void run() {
            synchronized (BaseMediationManager.this) {
                LogUtil.iP(placementId, "SDK", () -> "mTotalOverTimeRunnable");
                isOverTime = true;
                expireLoadingUnits(true);
                if (!hasReturnResult) {
                    hasReturnResult = true;
                    onWaterfallErrorCallback(true, false); // 流程超时 → isTimeout = true
                }
            }
        }
    };

    /**
     * 等待请求池
     * {@link BaseMediationManager#addAdSourceToRequestingPool}
     */
    protected List<AdPlacement.AdUnit> waitingPool;
    /**
     * 正在请求池
     * {@link BaseMediationManager#startAdSourceRequest}
     * {@link BaseMediationManager#onAdLoaded}
     * {@link BaseMediationManager#handleLoadError}
     */
    protected List<AdPlacement.AdUnit> requestingPool;
    /**
     * C2S bidding units given by addBiddingToWaterfall. When the result is settled, each one is
     * reported as the bid winner or loser against the cached ad.
     */
    protected List<AdPlacement.AdUnit> waterfallList;
    /**
     * 请求时间是多少【key:unitId】 通过unitID
     */
    protected HashMap<String, Long> requestTimeMap;
    /**
     * 单个广告源的超时任务【key:unitId】
     */
    protected HashMap<String, Runnable> overtimeTasks;
    /**
     * 保存循环层级的任务列表，key为层级的index
     */
    protected HashMap<Integer, Runnable> hierarchyTasks;
    /**
     * Per-unit state keyed by unit id. isFailed means the unit's attempt has ended:
     * handleLoadError and expireLoadingUnits set it, and onAdLoaded sets isFailed and isSucceeded
     * together, so a second answer for a loaded unit is recognised as late.
     */
    protected Map<String, CacheEntry> cacheStateMap;
    /**
     * Error sent to the developer on failure. Several paths copy their own error into it, so the
     * developer sees the last one copied, or the "501" error built in the constructor if none was.
     */
    protected AdError unknownError;
    /**
     * Set when the waterfall ran out while bidding was still open; the HBCallback's onFinished
     * then decides the result instead of the waterfall.
     */
    private volatile boolean waterfallErrorWaitingBidding;
    /**
     * Set when handleHeadBidding returns 3. The pending comparison is settled and cleared by
     * whichever runs first: onWaterfallEndCallback, onWaterfallErrorCallback or
     * onWaterfallShowCallback.
     */
    private volatile boolean needCompareWithBidding;
    /**
     * Top head-bidding unit chosen by handleHeadBidding; set back to null when it loses on the
     * floor price, which onFinished checks before delivering it.
     */
    private AdPlacement.AdUnit currentBiddingUnit;
    private BaseAdManager<T> cacheCallback;
    /**
     * Head-bidding units passed to startBidding; onFinished uses them to find units that never
     * answered, and cleanBiddingCache clears their cache entries.
     */
    private List<AdPlacement.AdUnit> cachedBiddingUnits;
    /**
     * Param of the ad last shown; pauseShow, resumeShow and closeShow do nothing until
     * showWithBean sets it.
     */
    private T showParam;

    /**
     * Load state of one unit, with the tracking record of its latest attempt; expireLoadingUnits
     * reads the record when it fails units that are still loading.
     */
    class CacheEntry {
        AdTrackInfo trackingInfo;
        boolean isFailed;
        boolean isSucceeded;

        CacheEntry(AdTrackInfo trackingInfo, boolean isFailed, boolean isSucceeded) {
            this.trackingInfo = trackingInfo;
            this.isFailed = isFailed;
            this.isSucceeded = isSucceeded;
        }
    }

    /**
     * Passed to AdParam.isPriceC2SMode in handleLoadError to decide whether a failed unit's
     * tracking is kept in trackingInfoMap.
     */
    final Class<T> adParamClass;

    /**
     * The bidding flags start as finished so checkAndNotifyFinish can release a request that never
     * starts bidding; startBidding and markC2sBiddingPending clear them when bidding actually
     * runs.
     */
    public BaseMediationManager(Class<T> adParamClass, Context context) {
        this.adParamClass = adParamClass;
        contextRef = new WeakReference<>(context);
        appContext = context.getApplicationContext();
        waitingPool = Collections.synchronizedList(new ArrayList<>());
        requestingPool = Collections.synchronizedList(new ArrayList<>());
        waterfallList = Collections.synchronizedList(new ArrayList<>());
        requestTimeMap = new HashMap<>();
        overtimeTasks = new HashMap<>();
        hierarchyTasks = new HashMap<>();
        cacheStateMap = new ConcurrentHashMap<>();
        unknownError = AdErrorFactory.createError("501");
        currentBiddingUnit = null;
        cachedBiddingUnits = null;
        hasShow = false;
        showParam = null;
        isFinishBidding = true;
        isFinishC2sBidding = true;
        hasShowCompared = false;
    }


    /**
     * The listener is read when a notification is posted, so a listener set after posting is not
     * used by that notification.
     */
    public void setListener(AdLoadListener adPlacementLoadListener) {
        listener = adPlacementLoadListener;
    }

    /**
     * Must run before startWaterfall and startBidding, which read placement, placementId, cacheKey
     * and biddingTimeoutMs.
     */
    protected void initPlacement(String placeMentId, String requestId, AdPlacement placement, boolean autoRefresh, String cacheKey) {
        this.requestId = requestId;
        this.placementId = placeMentId;
        this.cacheKey = cacheKey;
        this.placement = placement;
        this.isAutoRefresh = autoRefresh;
        //竞价总超时时间取自广告位配置
        this.biddingTimeoutMs = placement.getBiddingTotalTimeoutMs();
    }

    /**
     * 计算各层请求数量，如果是顺序请求，价格连续不下降的广告源归为一层
     *
     * @param placement
     */
    private void computeHierarchyList(AdPlacement placement) {
        // Outside sequential mode the list stays empty and addAdSourceToRequestingPool uses the
        // hierarchy limit passed in for every layer.
        if (!isSequentialMode) {
            return;
        }
        List<AdPlacement.AdUnit> adUnitList = placement.getAdUnitList();
        if (adUnitList == null) {
            return;
        }
        float lastPrice = 0f;
        int count = 0;
        for (AdPlacement.AdUnit adUnit : adUnitList) {
            float p = adUnit.getPrice();
            //发现更低的价格,记录层数，且重置计数
            if (p < lastPrice) {
                hierarchyTimeList.add(count);
                count = 0;
            }
            count++;
            lastPrice = p;
        }
        //如果还剩有尾数，则也要保存
        if (count != 0) {
            hierarchyTimeList.add(count);
        }
    }

    /**
     * Order matters here: isSequentialMode must be set before computeHierarchyList, which returns
     * early otherwise, and the total timeout is posted before the first layer so a stalled first
     * layer still ends the request.
     */
    protected void startWaterfall(String placeMentId, AdPlacement placement, List<AdPlacement.AdUnit> normalList) {
        waitingPool.addAll(normalList);
        requestingPool.clear();
        providerNameList = "";
        // Without caching, ads cached earlier for this placement and cache key are dropped, so
        // only loads of this request can fill it.
        if (!placement.isEnableCache()) {
            CacheManager.getInstance().clearPlacementCache(placeMentId, cacheKey);
        }

        hierarchyIndex = 0;
        overtimeTasks.clear();
        hierarchyTasks.clear();
        waterfallErrorWaitingBidding = false;
        for (int i = 0; i < normalList.size(); i++) {
            if (i > 0) {
                providerNameList += ",";
            }
            String type = normalList.get(i).getAdProviderType() != null ? normalList.get(i).getAdProviderType().name() : "";
            providerNameList += type;
        }
        // Request mode 2 selects sequential layers sized by price runs; any other value uses
        // fixed-size layers.
        isSequentialMode = placement.getRequestMode() == 2;
        computeHierarchyList(placement);
        startTime = System.currentTimeMillis();
        ThreadHelper.postWorkHandleThread(overtimeRunnable, placement.getTotalOverLoadTimeMs());
        // Starts layer 1; later layers are pulled by the layer interval task, by a unit timeout,
        // or by handleLoadError when a layer empties.
        addAdSourceToRequestingPool(placement.getHierarchyLimit(), placement.getHierarchyIntervalMs());
    }

    /**
     * Returns null when the unit has no timeout, and the caller then stores nothing, so onAdLoaded
     * later finds no task and marks the load status 1. The task does not mark the unit failed, so
     * a load that arrives after it still passes through onAdLoaded normally.
     */
    private Runnable scheduleUnitTimeout(AdPlacement.AdUnit adUnit, long unitTimeoutMs) {
        if (unitTimeoutMs <= 0) {
            return null;
        }
        /**
         * 单个广告源的超时，如果超时，取消请求，并尝试请求下一层
         */
        Runnable networkAdOvertimeLoad = new Runnable() {
            @Override
            public void run() {
                synchronized (BaseMediationManager.this) {
                    // After the total timeout no further layers are pulled.
                    if (isOverTime) {
                        return;
                    }
                    //此广告源超时，并没有回调callback,移除超时任务,并请求下一层
                    Runnable timeTask = overtimeTasks.get(adUnit.unitId);
                    if (timeTask != null) {
                        ThreadHelper.removeWorkHandleThread(timeTask);
                    }
                    overtimeTasks.remove(adUnit.unitId);
                    removeFromRequestingPool(adUnit);
                    // The next layer starts only once every unit of the current layer has left
                    // requestingPool.
                    if (requestingPool.isEmpty()) {
                        //拉起下一层级的请求
                        LogUtil.iP(placementId, "SDK", () -> "addAdSourceToRequestingPool from networkAdOvertimeLoad");
                        // Without a placement the next layer uses a limit of 0 and an interval of
                        // 2000 ms.
                        addAdSourceToRequestingPool(placement != null ? placement.getHierarchyLimit() : 0, placement != null ? placement.getHierarchyIntervalMs() : 2000);
                    }
                }

            }
        };
        ThreadHelper.postWorkHandleThread(networkAdOvertimeLoad, unitTimeoutMs);
        return networkAdOvertimeLoad;
    }

    /**
     * Fires when a layer has given no result within intervalMs and pulls the next layer while the
     * current one may still be loading. It passes on the limit of the layer that scheduled it,
     * which addAdSourceToRequestingPool uses unless sequential sizes override it. A non-positive
     * interval schedules nothing.
     */
    private Runnable scheduleHierarchyTimeout(final Integer currentHierarchyIndex, final long intervalMs, int hierarchyLimit) {
        if (intervalMs <= 0) {
            return null;
        }
        Runnable hierarchyOvertimeLoad = new Runnable() {
            @Override
            public void run() {
                synchronized (BaseMediationManager.this) {
                    if (isOverTime) {
                        return;
                    }
                    //层级超时了 结束掉
                    cancelHierarchyTimeout(currentHierarchyIndex);
                    //总的广告已经成功返回则取消此任务
                    if (hasReturnResult) {
                        return;
                    }
                    //拉起下一层级的请求
                    LogUtil.iP(placementId, "SDK", () -> "addAdSourceToRequestingPool from hierarchyOvertimeLoad");
                    addAdSourceToRequestingPool(hierarchyLimit, intervalMs);
                }

            }
        };
        ThreadHelper.postWorkHandleThread(hierarchyOvertimeLoad, intervalMs);
        return hierarchyOvertimeLoad;
    }

    /**
     * 构建缓存请求的日志信息
     */
    private String buildCacheLogMessage(List<AdPlacement.AdUnit> cacheAdUnitList, List<AdPlacement.AdUnit> noCacheAdUnitList, List<AdCacheBean> cacheAdBeanList) {
        String message = "PlacementId:" + placementId + " " + JalnoRenAd.getInstance().getAdConfig().getPlacementDesc(placementId)
                + ",startAdRequestWithCache cacheList:" + cacheAdUnitList.size() + ",noCacheList:" + noCacheAdUnitList.size();
        try {
            if (!cacheAdUnitList.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append("    cacheList:");
                for (AdCacheBean adCacheBean : cacheAdBeanList) {
                    builder.append(adCacheBean.getBase().getAdProviderType());
                    if (adCacheBean.getAdObjects() != null) {
                        builder.append(",list:");
                        builder.append(adCacheBean.getAdObjects().size());
                    }
                    builder.append(";");
                }
                message = message + builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 取消循环规则中的待执行任务
     *
     * @param currentHierarchyIndex
     */

    private void cancelHierarchyTimeout(int currentHierarchyIndex) {
        Runnable runnable = hierarchyTasks.get(currentHierarchyIndex);
        if (runnable != null) {
            ThreadHelper.removeWorkHandleThread(runnable);
            hierarchyTasks.remove(currentHierarchyIndex);
        }
    }

    /**
     * Cancels the current layer's interval task so it cannot pull a second layer, advances the
     * layer index and schedules the new layer's interval task, then posts the actual work. That
     * work runs later on the work thread and re-checks the flags under the instance lock, because
     * a result or failure may have arrived in between.
     */
    private synchronized void addAdSourceToRequestingPool(int hierarchyLimit, long intervalMs) {
        if (isOverTime) {
            return;
        }
        cancelHierarchyTimeout(hierarchyIndex);
        hierarchyIndex++;
        int currentHierarchyLimit = hierarchyLimit;
        int currentHierarchyIndex = hierarchyIndex;
        if (isSequentialMode) {
            int timeListIndex = currentHierarchyIndex - 1;
            // Each layer takes its size from hierarchyTimeList; a layer past the end of the list uses
            // the limit passed in. With sizes [3, 2, 1], the layers take 3, 2 and 1 units.
            if (hierarchyTimeList.size() > timeListIndex && timeListIndex >= 0) {
                currentHierarchyLimit = hierarchyTimeList.get(timeListIndex);
            }
        }
        /**
         * 层级与下一层级请求间隔的超时，如果超时，则请求下一层级
         */
        Runnable hierarchyOvertimeLoad = scheduleHierarchyTimeout(hierarchyIndex, intervalMs, currentHierarchyLimit);
        if (hierarchyOvertimeLoad != null) {
            hierarchyTasks.put(hierarchyIndex, hierarchyOvertimeLoad);
        }
        int finalHierarchyLimit = currentHierarchyLimit;
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                synchronized (BaseMediationManager.this) {
                    if (!hasReturnResult) {
                        if (!hasFinishAllRequest()) {
                            //还有待请求或正在请求的广告源，并且还没拿到广告返回给开发者
                            //从等待池中挑出来放到正在请求池中，并开始请求
                            List<AdPlacement.AdUnit> sortedAdUnitList = new ArrayList<>();
                            try {
                                synchronized (waitingPool) {
                                    // The subList view is copied while holding the pool's own
                                    // lock, as a synchronized list requires for views. A limit of
                                    // 3 with 5 units waiting takes the first 3; a limit of 0 moves
                                    // nothing, and the layer then waits for its interval task or
                                    // the total timeout.
                                    sortedAdUnitList.addAll(waitingPool.subList(0, Math.min(finalHierarchyLimit, waitingPool.size())));
                                }

                                waitingPool.removeAll(sortedAdUnitList);
                                requestingPool.addAll(sortedAdUnitList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtil.iP(placementId, "SDK", () -> "addAdSourceToRequestingPool:start to request: waiting size:" + waitingPool.size() + "; requesting size:" + requestingPool.size());
                            // With caching enabled the layer is split into cached and uncached
                            // units; otherwise every unit of the layer is requested.
                            if (placement != null && placement.isEnableCache()) {
                                startRequestWithCache(sortedAdUnitList);
                            } else {
                                for (AdPlacement.AdUnit adUnit : sortedAdUnitList) {
                                    requestAdUnit(adUnit);
                                }
                            }
                        } else {
                            //全部请求结束，并且没有拿到广告返回给开发者
                            LogUtil.iP(placementId, "SDK", () -> "addAdSourceToRequestingPool onWallterfallErrorCallback");
                            // Both pools are empty and nothing was returned, so the waterfall has
                            // failed; isTimeout false lets open bidding still supply a result.
                            onWaterfallErrorCallback(false, false);
                        }
                    } else {
                        //已经拿到广告返回给开发者
                        float price = 0.0f;
                        try {
                            LogUtil.iP(placementId, "SDK", () -> "addAdSourceToRequestingPool(Has been returned):start to request: waiting size:" + waitingPool.size() + "; requesting size:" + requestingPool.size());
                            // After a result was returned, the waiting C2S units from
                            // waterfallList are searched in list order, and the first one priced
                            // above the cache's top ad is requested, to improve what is cached.
                            // Without a cache the price to beat is 0.
                            if (waitingPool != null && waitingPool.size() > 0 && waterfallList != null && waterfallList.size() > 0) {
                                float cachePrice = 0.0f;
                                AdCacheBean adCacheBean = CacheManager.getInstance().getCache(placementId, cacheKey);
                                if (adCacheBean != null && adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null) {
                                    cachePrice = adCacheBean.getHelper().getAdUnit().getPrice();
                                }
                                for (AdPlacement.AdUnit adUnit : waterfallList) {
                                    if (adUnit == null) {
                                        continue;
                                    }
                                    if (waitingPool.contains(adUnit)) {
                                        if (adUnit.getPrice() > cachePrice) {
                                            waitingPool.remove(adUnit);
                                            requestAdUnit(adUnit);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The same search runs again on the pool after the first block removed a
                        // unit, so one pass can request up to two such units.
                        if (waitingPool.size() > 0 && waterfallList.size() > 0) {
                            AdCacheBean adCacheBean = CacheManager.getInstance().getCache(placementId, cacheKey);
                            if (adCacheBean != null && adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null) {
                                price = adCacheBean.getHelper().getAdUnit().getPrice();
                            }
                            for (AdPlacement.AdUnit adUnit : waterfallList) {
                                if (adUnit == null) {
                                    continue;
                                }
                                if (waitingPool.contains(adUnit)) {
                                    if (adUnit.getPrice() > price) {
                                        waitingPool.remove(adUnit);
                                        requestAdUnit(adUnit);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Example: a layer where only the first unit has a loaded cache serves that unit from the
     * cache and, unless the placement disables requests when a cache exists, requests the first
     * uncached unit too. When no unit is cached, every unit in the layer is requested.
     */
    private void startRequestWithCache(List<AdPlacement.AdUnit> sortedAdUnitList) {
        List<AdPlacement.AdUnit> cacheAdUnitList = new ArrayList<>();
        List<AdPlacement.AdUnit> noCacheAdUnitList = new ArrayList<>();
        List<AdCacheBean> cacheAdBeanList = new ArrayList<>();
        for (int i = 0; i < sortedAdUnitList.size(); i++) {
            AdPlacement.AdUnit unit = sortedAdUnitList.get(i);
            AdCacheBean adCacheBean = CacheManager.getInstance().getCacheForUnit(placementId, unit, cacheKey);
            // A cache bean counts only when checkLoaded confirms it for this placement.
            if (adCacheBean != null && adCacheBean.checkLoaded(placementId)) {
                cacheAdUnitList.add(unit);
                cacheAdBeanList.add(adCacheBean);
            } else {
                noCacheAdUnitList.add(unit);
            }
        }
        LogUtil.iP(placementId, "SDK", () -> buildCacheLogMessage(cacheAdUnitList, noCacheAdUnitList, cacheAdBeanList));
        //有缓存
        if (!cacheAdUnitList.isEmpty()) {
            //先请求有缓存的待请求列表
            for (AdPlacement.AdUnit listitem : cacheAdUnitList) {
                requestAdUnit(listitem);
            }
            //部分有缓存时，未禁用请求则再请求一个无缓存的广告源
            if (placement != null && !placement.isDisableRequestWhenHasCache()) {
                if (!noCacheAdUnitList.isEmpty()) {
                    requestAdUnit(noCacheAdUnitList.iterator().next());
                }
            }
        } else {
            //没缓存的请求列表
            for (AdPlacement.AdUnit listitem : sortedAdUnitList) {
                requestAdUnit(listitem);
            }
        }
    }

    /**
     * 瀑布流失败回调：超时则直接回调失败；否则在竞价结束后尝试使用竞价结果，没有可用结果时回调失败
     */
    private void onWaterfallErrorCallback(boolean isTimeout, boolean isDestroy) {
        if (isTimeout) {
            onErrorCallbackToDeveloper(isDestroy);
        } else {
            // True when the outcome is handed off, either to bidding that is still open or to a
            // bid delivered here; the failure callback is then skipped.
            boolean hasCanceledBidding = false;
            // Bidding still open: the HBCallback's onFinished will see
            // waterfallErrorWaitingBidding and choose between the bid and a failure.
            if (!isFinishBidding || !isFinishC2sBidding) {
                hasCanceledBidding = true;
                waterfallErrorWaitingBidding = true;
            } else {
                if (needCompareWithBidding && currentBiddingUnit != null) {
                    needCompareWithBidding = false;
                    LogUtil.iP(placementId, "Bidding", () -> "onWallterfallErrorCallback user bidding:" + currentBiddingUnit.toString());

                    Pair<AdParam.Base, List<AdNativeBean>> pair = hbSuccessMap.get(currentBiddingUnit);
                    if (pair != null && pair.first != null && pair.second != null) {
                        float price = currentBiddingUnit.getPrice();
                        boolean biddingFloorPriceLimit = placement != null && price < placement.getBiddingFloorPrice();
                        if (biddingFloorPriceLimit) {
                            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResultWithOutCompareFloor fail,price:" + price + ",biddingFloorPrice:" + placement.getBiddingFloorPrice());
                            sendBiddingLossResult(currentBiddingUnit, AdProviderType.OWN, placement.getBiddingFloorPrice(), 4);
                            cleanBiddingCache();
                            currentBiddingUnit = null;
                        } else {
                            onLoadedCallbackToDeveloper(pair.first, currentBiddingUnit, pair.second, false, 0);
                            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResultWithOutCompareFloor success,price:" + price + ",biddingFloorPrice:" + placement.getBiddingFloorPrice());
                            sendBiddingSuccessResult(currentBiddingUnit, price, 0);
                            hasCanceledBidding = true;
                        }

                    }
                }
            }
            //瀑布流失败，C2S 广告源全部上报竞败
            if (waterfallList != null && !waterfallList.isEmpty()) {
                for (AdPlacement.AdUnit unit : waterfallList) {
                    if (unit == null) {
                        continue;
                    }
                    sendBiddingLossResult(unit, AdProviderType.OWN, 0f, 3);
                }
            }
            if (!hasCanceledBidding) {
                notifyErrorToDeveloper();
            }
        }
    }

    /**
     * 更新缓存信息，主要是广告源标记信息
     *
     * @param unitId
     * @param trackingInfo
     * @param isFailed
     * @param isSucceeded
     */
    private void updateCacheState(String unitId, AdTrackInfo trackingInfo, boolean isFailed, boolean isSucceeded) {
        if (unitId == null) {
            return;
        }
        CacheEntry cacheEntry = cacheStateMap.get(unitId);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry(trackingInfo, isFailed, isSucceeded);
            cacheStateMap.put(unitId, cacheEntry);
        } else {
            cacheEntry.trackingInfo = trackingInfo;
            cacheEntry.isFailed = isFailed;
            cacheEntry.isSucceeded = isSucceeded;
        }
    }

    /**
     * True once the unit's attempt has ended in any way, including success, since onAdLoaded sets
     * both flags.
     */
    private boolean isLoadFailed(String unitId) {
        if (cacheStateMap.containsKey(unitId)) {
            CacheEntry cacheEntry = cacheStateMap.get(unitId);
            if (cacheEntry != null && cacheEntry.isFailed) {
                return true;
            }
        }
        return false;
    }

    private boolean isLoadSucceeded(String unitId) {
        if (cacheStateMap.containsKey(unitId)) {
            CacheEntry cacheEntry = cacheStateMap.get(unitId);
            if (cacheEntry != null && cacheEntry.isSucceeded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only to units with bidding type 2 and at most once per unit: the
     * hasSendBiddingResult flag is shared with the other bidding-result senders. It marks the
     * tracking record as a win, which sendShowAfterWinCount later requires, and reports event 8
     * only when the unit has a stored param.
     */
    private void sendWaterFallSuccessResult(AdPlacement.AdUnit adUnit, AdTrackInfo trackInfo) {
        if (adUnit == null) {
            return;
        }
        if (adUnit.getBiddingType() != 2) {
            LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallSuccessResult is not biddingType: " + adUnit);
            return;
        }
        if (adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallSuccessResult isHasSendBiddingResult: " + adUnit);
        } else {
            if (trackInfo != null) {
                trackInfo.setWin(true);
            }
            LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallSuccessResult:adUnit" + adUnit);
            AdParam.Base param = paramMap.get(adUnit.getKeyForLoad());
            if (param != null) {
                TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(8, trackInfo);
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallSuccessResult:param is null");
            }
        }
    }

    /**
     * Same type-2 and once-only rules as the success sender. The loss is reported as event 9 only
     * for reasons 1, 4, 5, 6 and 7, or 3 when the param is in price-C2S mode, yet the unit is
     * flagged as settled for any reason.
     */
    private void sendWaterFallLossResult(AdPlacement.AdUnit adUnit, int lossReason, AdTrackInfo trackInfo) {
        if (adUnit == null) {
            return;
        }
        if (adUnit.getBiddingType() != 2) {
            LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallLossResult is not biddingType: " + adUnit);
            return;
        }
        if (adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallLossResult isHasSendBiddingResult: " + adUnit);
        } else {
            LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallLossResult:adUnit:" + adUnit + ",lossReason:" + AdBiddingResult.getLossReson(lossReason));
            AdParam.Base param = paramMap.get(adUnit.getKeyForLoad());
            if (param != null) {
                if (trackInfo != null) {
                    trackInfo.setLossReason(lossReason);
                }
                if (lossReason == 1 || lossReason == 4 || lossReason == 5 || lossReason == 6 || lossReason == 7 || (lossReason == 3 && param.isPriceC2SMode())) {
                    TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(9, trackInfo);
                }
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(placementId, "Bidding", () -> "sendWaterFallLossResult:param is null");
            }
        }

    }

    /**
     * Reports event 10 only for a tracking record previously marked as a win.
     */
    private void sendShowAfterWinCount(AdPlacement.AdUnit adUnit, AdTrackInfo trackInfo) {
        if (trackInfo == null || !trackInfo.isWin()) {
            return;
        }
        LogUtil.iP(placementId, "Bidding", () -> "sendShowAfterWinCountForWaterfall:adUnit:" + adUnit);
        TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(10, trackInfo);
    }

    /**
     * Settles a deferred head-bidding comparison against the cache's top ad. If the top ad is the
     * bidding unit and meets the floor price, the bid wins at its price with the cache ratio, then
     * the cache is polled and the ad returned is reported as a waterfall loss with reason 1.
     * Otherwise the bid loses with reason 1 at the cached ad's price, or reason 4 at the floor,
     * and the cached ad gets a waterfall win.
     */
    private void sendBiddingResultWhenWaterfallOver(AdCacheBean adCacheBean) {
        LogUtil.iP(placementId, "Bidding", () -> "sendBiddingResultWhenWallterfallOver");
        if (adCacheBean != null) {
            boolean fail = true;
            float price = 0;
            AdPlacement.AdUnit failUnit = null;
            float ratio = 0;
            //竞价
            if (currentBiddingUnit != null) {
                if (adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null && currentBiddingUnit.equals(adCacheBean.getHelper().getAdUnit())) {
                    fail = false;
                    price = currentBiddingUnit.getPrice();
                    ratio = adCacheBean.getRatio();
                } else if (adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null) {
                    price = adCacheBean.getHelper().getAdUnit().getPrice();
                    failUnit = adCacheBean.getHelper().getAdUnit();
                }
                if (!fail) {
                    boolean success = true;
                    if (placement != null && price < placement.getBiddingFloorPrice()) {
                        success = false;
                    }
                    if (success) {
                        LogUtil.iP(placementId, "Bidding", () -> "sendBiddingResultWhenWallterfallOver success");
                        sendBiddingSuccessResult(currentBiddingUnit, price, ratio);
                        AdCacheBean cacheBean = CacheManager.getInstance().pollCache(placementId, true, cacheKey);
                        if (cacheBean != null && cacheBean.getHelper() != null && cacheBean.getHelper().getAdUnit() != null && cacheBean.getHelper().getTrackingInfo() != null) {
                            sendWaterFallLossResult(cacheBean.getHelper().getAdUnit(), 1, cacheBean.getHelper().getTrackingInfo());
                        }
                    } else {
                        LogUtil.iP(placementId, "Bidding", () -> "sendBiddingResultWhenWallterfallOver biddingFloorPriceLimit");
                        sendBiddingLossResult(currentBiddingUnit, AdProviderType.OWN, placement.getBiddingFloorPrice(), 4);
                        sendWaterFallSuccessResult(failUnit, adCacheBean.getHelper().getTrackingInfo());
                    }
                } else {
                    LogUtil.iP(placementId, "Bidding", () -> "sendBiddingResultWhenWallterfallOver fail");
                    sendBiddingLossResult(currentBiddingUnit, failUnit != null ? failUnit.getAdProviderType() : null, price, 1);
                    sendWaterFallSuccessResult(failUnit, adCacheBean.getHelper().getTrackingInfo());
                }
            }

            //c2s竞价
            if (waterfallList != null && !waterfallList.isEmpty()) {
                AdPlacement.AdUnit cacheUnit = null;
                if (adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null) {
                    cacheUnit = adCacheBean.getHelper().getAdUnit();
                }
                if (cacheUnit != null) {
                    float cachePrice = cacheUnit.getPrice();
                    float bidRatio = adCacheBean.getRatio();
                    for (AdPlacement.AdUnit unit : waterfallList) {
                        if (unit == null) {
                            continue;
                        }
                        if (unit.equals(cacheUnit)) {
                            sendBiddingSuccessResult(unit, cachePrice, bidRatio);
                        } else if (c2sUnits.contains(unit)) {
                            sendBiddingLossResult(unit, unit.getAdProviderType(), cachePrice, 1);
                        } else {
                            sendBiddingLossResult(unit, unit.getAdProviderType(), cachePrice, 3);
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a winning AdBiddingResult with the ratio as the second price and passes it to
     * JalnoRenAd.setBiddingResult through the unit's stored param, then reports event 8. Type-2
     * units only, once per unit, and nothing is sent without a stored param.
     */
    private void sendBiddingSuccessResult(AdPlacement.AdUnit adUnit, float price, float ratio) {
        if (adUnit == null) {
            return;
        }
        if (adUnit.getBiddingType() != 2) {
            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResult is not biddingType: " + adUnit);
            return;
        }
        if (adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResult isHasSendBiddingResult: " + adUnit);
        } else {
            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResult:adUnit" + adUnit + " price:" + price);
            AdBiddingResult biddingResult = new AdBiddingResult();
            biddingResult.setWin(true);
            biddingResult.setPrice(price);
            biddingResult.setSecondPrice(ratio);
            AdParam.Base param = paramMap.get(adUnit.getKeyForLoad());
            if (param != null) {
                JalnoRenAd.getInstance().setBiddingResult(appContext, param, biddingResult);
                AdTrackInfo trackInfo = trackingInfoMap.get(adUnit);
                if (trackInfo != null) {
                    trackInfo.setSecondPrice(ratio);
                }
                TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(8, trackInfo);
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResult:param is null");
            }
        }

    }

    /**
     * Builds a losing AdBiddingResult carrying the winner's type and price and the loss reason,
     * and passes it through the unit's stored param. Like the success sender it is type-2 only and
     * once per unit; event 9 follows only for the reasons listed below.
     */
    private void sendBiddingLossResult(AdPlacement.AdUnit adUnit, AdProviderType winAdProviderType, float winPrice, int lossReason) {
        if (adUnit == null) {
            return;
        }
        if (adUnit.getBiddingType() != 2) {
            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingLossResult is not biddingType: " + adUnit);
            return;
        }
        if (adUnit.isHasSendBiddingResult()) {
            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingLossResult isHasSendBiddingResult: " + adUnit);
        } else {
            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingLossResult:adUnit:" + adUnit + " winAdProviderType:" + (winAdProviderType == null ? "" : winAdProviderType) + " winPrice:" + winPrice + ",lossReason:" + AdBiddingResult.getLossReson(lossReason));
            AdBiddingResult biddingResult = new AdBiddingResult();
            biddingResult.setWin(false);
            biddingResult.setPrice(winPrice);
            biddingResult.setLossReason(lossReason);
            biddingResult.setWinAdProviderType(winAdProviderType);
            AdParam.Base param = paramMap.get(adUnit.getKeyForLoad());
            if (param != null) {
                JalnoRenAd.getInstance().setBiddingResult(appContext, param, biddingResult);
                AdTrackInfo trackInfo = trackingInfoMap.get(adUnit);
                if (trackInfo != null) {
                    trackInfo.setLossReason(lossReason);
                }
                // Reason 2 is never reported as event 9, and reason 3 only when the param is in
                // price-C2S mode.
                if (lossReason == 1 || lossReason == 4 || lossReason == 5 || lossReason == 6 || lossReason == 7 || (lossReason == 3 && param.isPriceC2SMode())) {
                    TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(9, trackInfo);
                }
                adUnit.setHasSendBiddingResult(true);
            } else {
                LogUtil.iP(placementId, "Bidding", () -> "sendBiddingLossResult:param is null");
            }
        }


    }

    /**
     * Sends the cached ad's price to the bidding unit's provider through its stored param. It has
     * no once-only guard, and a unit without a stored param only logs.
     */
    private void sendBiddingPrice(AdPlacement.AdUnit adUnit, float price) {
        LogUtil.iP(placementId, "Bidding", () -> "sendBiddingPrice:adUnit:" + adUnit + " price:" + price);
        AdParam.Base param = null;
        if (adUnit != null) {
            param = paramMap.get(adUnit.getKeyForLoad());
        }
        if (param != null) {
            JalnoRenAd.getInstance().sendBiddingPrice(appContext, param, price);
        } else {
            LogUtil.iP(placementId, "Bidding", () -> "sendBiddingPrice:param is null");
        }
    }

    /**
     * 通知开发者没有广告返回。
     */
    private void notifyErrorToDeveloper() {
        onErrorCallbackToDeveloper(false);
    }

    /**
     * Flags are set before any callback so concurrent paths see the request as returned. The
     * tracking report goes to the work thread. The load manager hears the failure through
     * onAdLoadFail, which ends its loading state, before the listener does. The listener is skipped after
     * notifyCancelReturnResult or on destroy, but onLoadEnd and checkAndNotifyFinish always run.
     */
    private void onErrorCallbackToDeveloper(boolean isDestroy) {
        LogUtil.iP(placementId, "SDK", () -> "onErrorCallbackToDeveloper,BaseMediationManager:" + this);
        hasReturnResult = true;
        isResultSuccess = false;
        if (overtimeRunnable != null) {
            ThreadHelper.removeWorkHandleThread(overtimeRunnable);
        }
        // The failure record carries no provider type and takes unknownError, which holds the last
        // error copied in.
        AdTrackInfo trackingInfo = AdTrackUtil.createTrackInfo(requestId, placementId, placement, null, providerNameList, hierarchyIndex, isC2SMode, 0, null);
        trackingInfo.setAdError(unknownError);
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                FailLimitManager.getInstance(appContext).recordPlacementRequest(trackingInfo.getFormat(), trackingInfo.getPlacementId());
                AdTrackUtil.reportTrackEvent(appContext, trackingInfo);
                TrackingReporter.getInstance(appContext).reportFail(103, trackingInfo);
            }
        });
        BaseAdManager baseAdManager = ParamManager.getInstance().getAdManager(placementId, cacheKey);
        if (baseAdManager != null) {
            baseAdManager.onAdLoadFail(unknownError);
        }
        if (!hasCancelReturnResult && !isDestroy) {
            notifyFailToListener(unknownError);
        }
        onLoadEnd();
        checkAndNotifyFinish();
    }

    /**
     * 是否已经请求结束
     *
     * @return 等待池与请求池都为空时返回 true
     */
    private synchronized boolean hasFinishAllRequest() {
        boolean hasFinishAllRequest = waitingPool.size() == 0 && requestingPool.size() == 0;
        LogUtil.iP(placementId, "SDK", () -> "hasFinishAllRequest:hierarchyLimit: " + (placement != null ? placement.getHierarchyLimit() : 0) + ",requestWaitingPool: " + waitingPool.size() + ",requestingPool: " + requestingPool.size() + ",hasFinishAllRequest: " + hasFinishAllRequest);
        return hasFinishAllRequest;
    }

    /**
     * Runs after every waterfall or cache load. Only when a bid comparison is pending and the
     * whole layer has answered does it settle the bid against the cache's top ad, then clear the
     * pending flag.
     */
    private void onWaterfallEndCallback() {
        if (needCompareWithBidding && requestingPool.isEmpty() && currentBiddingUnit != null) {
            LogUtil.iP(placementId, "Bidding", () -> "onWallterfallEndCallback");
            AdCacheBean adCacheBean = CacheManager.getInstance().getCache(placementId, cacheKey);
            if (adCacheBean != null) {
                sendBiddingResultWhenWaterfallOver(adCacheBean);
            }
            needCompareWithBidding = false;
        }
    }

    /**
     * 竞价与瀑布流都已结束且结果已处理完时，从广告管理器中移除本次请求
     */
    private void checkAndNotifyFinish() {
        LogUtil.iP(placementId, "SDK", () -> "isFinishBidding:" + isFinishBidding + ",isFinishC2sBidding:" + isFinishC2sBidding + ",mHasReturnResult:" + hasReturnResult + ",mIsResultSuccess:" + isResultSuccess + ",mHasShow:" + hasShow + ",baseAdManager:" + ParamManager.getInstance().getAdManager(placementId, cacheKey) + ",BaseMediationManager:" + this);
        // A failed request is released as soon as both bidding phases are over; a successful one
        // is kept until it has been shown, so the show path can still settle bidding results.
        if (isFinishBidding && isFinishC2sBidding && hasReturnResult && ((isResultSuccess && hasShow) || !isResultSuccess)) {
            BaseAdManager baseAdManager = ParamManager.getInstance().getAdManager(placementId, cacheKey);
            if (baseAdManager != null) {
                baseAdManager.removeHistoryMediation(requestId);
            }
        }
    }

    private synchronized void removeFromRequestingPool(AdPlacement.AdUnit adUnit) {
        requestingPool.remove(adUnit);
    }

    /**
     * Replaces waterfallList with the C2S units. If the waterfall has already ended, they are
     * requested only when the first C2S unit beats the cached top ad; otherwise they join the
     * waiting pool sorted by price.
     */
    public void addBiddingToWaterfall(List<AdPlacement.AdUnit> c2sBiddingLists) {
        if (c2sBiddingLists == null || c2sBiddingLists.isEmpty()) {
            LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall normalList is null or empty");
            return;
        }
        if (waterfallList == null) {
            waterfallList = Collections.synchronizedList(new ArrayList<>());
        }
        waterfallList.clear();
        waterfallList.addAll(c2sBiddingLists);
        if (hasFinishAllRequest()) {
            LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall hasFinishAllRequest");
            boolean needRequest = false;
            AdCacheBean cacheBean = CacheManager.getInstance().getCache(placementId, cacheKey);
            if (cacheBean != null && cacheBean.getHelper() != null && cacheBean.getHelper().getAdUnit() != null) {
                AdPlacement.AdUnit adUnit = cacheBean.getHelper().getAdUnit();
                float cachePrice = adUnit.getPrice();
                AdPlacement.AdUnit topC2sUnit = c2sBiddingLists.get(0);
                // The first C2S unit is taken as the top one. It beats the cache on higher
                // priority, higher price, or a price equal to the cent where it is MANGGUO and the
                // cached ad is not: 3.456 and 3.451 both truncate to 345, so that tie rule
                // decides.
                if (topC2sUnit.getPriority() > adUnit.getPriority() || topC2sUnit.getPrice() > cachePrice ||
                        ((int) (topC2sUnit.getPrice() * 100) == (int) (cachePrice * 100) && topC2sUnit.getAdProviderType() == AdProviderType.MANGGUO && adUnit.getAdProviderType() != AdProviderType.MANGGUO)) {
                    LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall c2s high price > cache price or priority > cache priority, needRequest:true");
                    needRequest = true;
                } else {
                    LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall needRequest is false, AdCache top price:" + cachePrice + ",:C2sBiddingList  top price:" + topC2sUnit.getPrice());
                    LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall c2s high price < cache price, needRequest:false");
                }
            } else {
                LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall cache is empty, needRequest:true");
                needRequest = true;
            }
            // Units requested here are added to requestingPool first, so the layer bookkeeping in
            // onAdLoaded and handleLoadError covers them.
            if (needRequest) {
                try {
                    LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall startAdRequest");
                    requestingPool.addAll(c2sBiddingLists);
                    for (AdPlacement.AdUnit listitem : c2sBiddingLists) {
                        requestAdUnit(listitem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When no request is needed, every C2S unit is reported lost with reason 1 against
                // the cached ad's type and price.
                for (AdPlacement.AdUnit c2sBiddingUnit : c2sBiddingLists) {
                    LogUtil.iP(placementId, "SDK", () -> "addBiddingToWallterFall sendBiddingLossResult for C2S bidding, no need request load");
                    AdPlacement.AdUnit cacheUnit = cacheBean.getHelper().getAdUnit();
                    sendBiddingLossResult(c2sBiddingUnit, cacheUnit != null ? cacheUnit.getAdProviderType() : null, cacheUnit != null ? cacheUnit.getPrice() : 0, 1);
                }
            }
        } else {
            waitingPool.addAll(c2sBiddingLists);
            Collections.sort(waitingPool, new Comparator<AdPlacement.AdUnit>() {
                @Override
                public int compare(AdPlacement.AdUnit o1, AdPlacement.AdUnit o2) {
                    if (o1 != null && o2 != null) {
                        // Sorts by price, highest first: 2.5 against 1.25 gives (1.25 - 2.5) *
                        // 100000 = -125000, so 2.5 comes first. Prices closer than 0.00001 compare
                        // equal and keep their order.
                        return (int) ((o2.getPrice() - o1.getPrice()) * 100000);
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * The param a head-bidding unit is priced with, made as for its load and kept under the unit's
     * key, so that its load goes to the helper holding the preloaded ad.
     */
    public synchronized AdParam.Base getParamForC2s(AdPlacement.AdUnit adUnit) {
        AdParam.Base cloneParam = paramMap.get(adUnit.getKeyForLoad());
        if (cloneParam == null) {
            // Made from the placement's param; when that param is missing nothing is stored and
            // null is returned.
            cloneParam = createParamFromUnit(ParamManager.getInstance().getParam(placementId, cacheKey), adUnit);
            if (cloneParam != null) {
                cloneParam.setIndependentC2S(true);
                paramMap.put(adUnit.getKeyForLoad(), cloneParam);
            }
        }
        return cloneParam;
    }

    /**
     * Waterfall requests go through the cache check first, as isFromHB is false.
     */
    private void requestAdUnit(AdPlacement.AdUnit adUnit) {
        startAdSourceRequest(adUnit, false);
    }

    private void startAdSourceRequest(AdPlacement.AdUnit adUnit, boolean isFromHB) {
        if (adUnit == null) {
            AdError adError = AdErrorFactory.createError("300");
            unknownError.copy(adError);
            handleLoadError(null, adUnit, adError);
            AdReportUtil.report(placementId, adUnit, "request", "fail", adError.printStackTrace());
            return;
        }

        LogUtil.iP(placementId, "SDK", () -> "startAdSourceRequest: adProviderType:" + adUnit.getAdProviderType() + ",getHybridType:" + AdParam.Base.getHybridTypeName(adUnit.getHybridType()) + ",unitId:" + adUnit.getUnitId());
        AdProviderType adProviderType = adUnit.getAdProviderType();
        int hybridType = adUnit.getHybridType();
        AdTrackInfo trackingInfo = AdTrackUtil.createTrackInfo(requestId, placementId, placement, adProviderType, providerNameList, hierarchyIndex, isC2SMode, hybridType, adUnit);
        AdParam.Base param = ParamManager.getInstance().getParam(placementId, cacheKey);
        // A stored clone is reused, so a unit priced through getParamForC2s loads with that same
        // param.
        AdParam.Base cloneParam = paramMap.containsKey(adUnit.getKeyForLoad()) ? paramMap.get(adUnit.getKeyForLoad()) : createParamFromUnit(param, adUnit);

        // No clone can be made without the placement's param, and the unit fails with error "503".
        if (cloneParam == null) {
            AdError adError = AdErrorFactory.createError("503", String.valueOf(adProviderType));
            handleLoadError(null, adUnit, adError);
            AdReportUtil.report(placementId, adUnit, "request", "fail", adError.printStackTrace());
            return;
        }
        // A type-2 unit whose param is in price-C2S mode is marked as independent C2S before
        // loading.
        if (adUnit.getBiddingType() == 2 && cloneParam.isPriceC2SMode()) { //头部竞价
            cloneParam.setIndependentC2S(true);
        }

        /**
         *  非头部竞价请求时，先检查该广告源是否有可用缓存，有则直接按缓存加载回调
         */
        if (!isFromHB) {
            AdCacheBean adCacheBean = CacheManager.getInstance().getCacheForUnit(placementId, adUnit, cacheKey);
            if (adCacheBean != null && adCacheBean.checkLoaded(placementId)) {
                AdParam.Base cacheParam = adCacheBean.getBase();
                if (cacheParam != null && cacheParam.getDestParamList() != null) {
                    cloneParam.setDestParamList(cacheParam.getDestParamList());
                }

                adCacheBean.setBase(cloneParam);
                paramMap.put(adUnit.getKeyForLoad(), cloneParam);
                ThreadHelper.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hierarchyIndex is read when this runs on the UI thread, so a layer
                        // pulled in between gives the newer index.
                        onCacheAdLoaded(cloneParam, adUnit, adCacheBean.getAdObjects(), hierarchyIndex);
                    }
                });
                return;
            }
        }

        BaseAdProvider baseAdProvider = AdProviderLoader.loadAdProvider(appContext, adProviderType);
        BaseHelper helper = null;
        if (baseAdProvider != null) {
            helper = baseAdProvider.getBaseHelper(appContext, cloneParam);
        }
        // No provider or helper for this type: the unit fails with error "302", which is also
        // copied into unknownError. The load-fail report is wrapped so a failure while reporting
        // cannot stop the waterfall.
        if (helper == null) {
            //未找到对应广告平台的实现
            AdError adError = AdErrorFactory.createError("302", String.valueOf(adProviderType));
            unknownError.copy(adError);
            handleLoadError(helper, adUnit, adError, cloneParam);
            try {
                LoadFailReporter.report(trackingInfo, requestId, placementId, adUnit.getUnitId(), placement.getFormat(), hierarchyIndex, 5, adError, 0);
            } catch (Throwable ignored) {

            }
            return;
        }
        // Head-bidding loads are tracked with layer 0, not the waterfall's current layer.
        AdTrackUtil.startLoadTrack(appContext, placement, helper, trackingInfo, adUnit, isFromHB ? 0 : hierarchyIndex, isFromHB);
        long adUnitOvertimeTime = adUnit.getUnitOverLoadTimeMs();
        /**
         * 单个广告源的超时，如果超时，取消请求，并尝试请求下一层
         */
        Runnable networkAdOvertimeLoad = scheduleUnitTimeout(adUnit, adUnitOvertimeTime);
        if (networkAdOvertimeLoad != null) {
            overtimeTasks.put(adUnit.unitId, networkAdOvertimeLoad);//保存
        }

        /**
         * 记录广告源请求状态
         */
        updateCacheState(adUnit.unitId, trackingInfo, false, false);
        //记录单个广告源的请求开始时间
        requestTimeMap.put(adUnit.unitId, System.currentTimeMillis());
        // Stored before loading, so handleLoadError and the bidding senders find the param this
        // unit loaded with.
        paramMap.put(adUnit.getKeyForLoad(), cloneParam);
        startRequestHelper(helper, adUnit, cloneParam, trackingInfo);
    }

    /**
     * The request event is reported before the load is posted to the UI thread; the context is
     * captured now, so the weak reference is checked once here.
     */
    private void startRequestHelper(BaseHelper helper, AdPlacement.AdUnit adUnit, AdParam.Base cloneParam, AdTrackInfo trackingInfo) {
        if (contextRef == null || contextRef.get() == null) {
            handleLoadError(helper, adUnit, AdErrorFactory.createError("404"), cloneParam);
            return;
        }
        TrackingReporter.getInstance(appContext).report(1, trackingInfo);
        AdReportUtil.report(trackingInfo, "request", "start", "");
        Context context = contextRef.get();
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JalnoRenAd.getInstance().getAdConfig().isAdFakeLoad();
                    // In this base class loadAdWithCallback only records the param; the
                    // LoadCallback carries the helper that a load answers with.
                    loadAdWithCallback(context, cloneParam, new LoadCallback(helper));
                } catch (Throwable e) {
                    // Any throwable from loading fails the unit with error "306" and the stack
                    // trace text.
                    handleLoadError(helper, adUnit, AdErrorFactory.createError("306", "306", StackTraceUtil.getString(e)), cloneParam);
                }
            }
        });
    }

    /**
     * Reads the unit from the helper, so it needs a non-null helper.
     */
    private synchronized void handleLoadError(BaseHelper helper, AdError adError) {
        handleLoadError(helper, helper.getAdUnit(), adError, null);
    }

    private synchronized void handleLoadError(BaseHelper helper, AdPlacement.AdUnit adUnit, AdError adError) {
        handleLoadError(helper, adUnit, adError, null);
    }

    /**
     * 广告源加载失败的处理：上报失败，并在本层请求结束时拉起下一层级
     */
    private synchronized void handleLoadError(BaseHelper helper, AdPlacement.AdUnit adUnit, AdError adError, AdParam.Base param) {
        // The unit leaves requestingPool first, so the empty-layer check at the end sees the pool
        // without it.
        removeFromRequestingPool(adUnit);
        // The helper is destroyed on the UI thread, whichever branch follows.
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (helper != null) {
                    helper.destroy();
                }
            }
        });
        AdTrackInfo trackingInfo;
        boolean isFromHB;
        if (helper != null) {
            trackingInfo = helper.getTrackingInfo();
            if (trackingInfo == null) {
                return;
            }
            isFromHB = trackingInfo.isFromHB();
            String adUnitId = trackingInfo.getAdUnitId();
            if (isLoadFailed(adUnitId)) {
                return;
            }
            TimestampStore.getInstance().putTimestamp(adUnitId, System.currentTimeMillis());
            Long requestTime = requestTimeMap.get(adUnitId);
            Runnable networkAdOvertimeLoad = overtimeTasks.get(adUnitId);
            // A unit whose timeout task is gone either had none or has already timed out; its
            // failure is then recorded with load status 1.
            if (networkAdOvertimeLoad != null) {
                ThreadHelper.removeWorkHandleThread(networkAdOvertimeLoad);
                overtimeTasks.remove(adUnitId);
            } else {
                trackingInfo.setLoadStatus(1);
            }
            updateCacheState(adUnitId, trackingInfo, true, false);
            AdReportUtil.report(trackingInfo, "request_result", "fail", adError.printStackTrace());
            trackingInfo.setAdError(adError);
            AdTrackInfo failTrackInfo = trackingInfo;
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    FailLimitManager.getInstance(appContext).recordSourceRequest(failTrackInfo.getFormat(), failTrackInfo.getPlacementId(), failTrackInfo.getAdUnitId());
                    AdTrackUtil.postTrackInfo(JalnoRenAd.getInstance().getContext(), failTrackInfo);
                    TrackingReporter.getInstance(appContext).reportFail(3, failTrackInfo);
                }
            });
            AdParam.Base failParam;
            if (param == null) {
                failParam = paramMap.get(adUnit.getKeyForLoad());
            } else {
                failParam = param;
            }
            if (failParam != null) {
                // The fail event carries the time since this unit's request started, or 0 when no
                // start time was recorded.
                AdEventManager.getInstance().getEventHandler().fail(failParam, helper.getAdUnit(), 0, adError.printStackTrace(), requestTime != null ? System.currentTimeMillis() - requestTime : 0L);
            }
        } else {
            AdReportUtil.report(placementId, adUnit, "request_result", "fail", adError.printStackTrace());
            trackingInfo = new AdTrackInfo();
            trackingInfo.setPlacementId(adUnit.getPlacementId());
            if (placement != null) {
                trackingInfo.setFormat(placement.getFormat());
            }
            trackingInfo.setAdUnitId(adUnit.getUnitId());
            trackingInfo.setAdProviderType(adUnit.getAdProviderType() != null ? adUnit.getAdProviderType().name() : "");
            BaseAdProvider baseAdProvider = AdProviderLoader.loadAdProvider(appContext, adUnit.getAdProviderType());
            if (baseAdProvider != null) {
                trackingInfo.setAdVersion(baseAdProvider.getVersion());
            }
            trackingInfo.setAdError(adError);
            AdTrackInfo failTrackInfo = trackingInfo;
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    FailLimitManager.getInstance(appContext).recordSourceRequest(failTrackInfo.getFormat(), failTrackInfo.getPlacementId(), failTrackInfo.getAdUnitId());
                    AdTrackUtil.postTrackInfo(appContext, failTrackInfo);
                    TrackingReporter.getInstance(appContext).reportFail(3, failTrackInfo);
                }
            });
            AdParam.Base failParam;
            if (param == null) {
                failParam = paramMap.get(adUnit.getKeyForLoad());
            } else {
                failParam = param;
            }
            if (failParam != null) {
                AdEventManager.getInstance().getEventHandler().fail(failParam, null, 0, adError.printStackTrace(), 0L);
            }
            isFromHB = false;
        }
        // Price-C2S failures keep their tracking record so a later bidding-loss report can carry
        // the loss reason.
        if (AdParam.isPriceC2SMode(adParamClass, adUnit.getAdProviderType(), adUnit.getHybridType())) {
            trackingInfoMap.put(adUnit, trackingInfo);
        }
        // Head-bidding failures count toward hbTotalCount, and the last answer triggers
        // callbackHBResult; waterfall failures instead pull the next layer once the layer is
        // empty.
        if (isFromHB) {
            hbFailedList.add(adUnit);
            trackingInfoMap.put(adUnit, trackingInfo);
            if (hbSuccessMap.size() + hbFailedList.size() >= hbTotalCount) {
                callbackHBResult();
            }
        } else if (requestingPool.isEmpty()) {
            LogUtil.iP(placementId, "SDK", () -> "onAdError addNextHierarchyAdUnitToPool");
            addAdSourceToRequestingPool(placement != null ? placement.getHierarchyLimit() : 0, placement != null ? placement.getHierarchyIntervalMs() : 2000);
        }
    }


    /**
     * In this base class it only records the param through addParam and never answers
     * loadCallback.
     */
    public void loadAdWithCallback(Context context, AdParam.Base param, LoadCallback loadCallback) {
        addParam(param);
    }

    protected void addParam(AdParam.Base param) {
        paramList.add(param);
        paramRequestTimeMap.put(param, System.currentTimeMillis());
    }

    /**
     * Clones the placement's param and points it at the unit: provider, app, unit id, trigger
     * type, app key, hybrid type and the unit's price as reserve price. Template ids are split on
     * commas, so "11,12" gives ["11", "12"] and an empty value gives an empty list. The unit
     * itself is stored as JSON; a failing clone is logged and null returned.
     */
    private AdParam.Base createParamFromUnit(AdParam.Base originParam, AdPlacement.AdUnit adUnit) {
        if (originParam == null) {
            return null;
        }
        AdParam.Base param = null;
        try {
            param = originParam.clone();
            param.setAdProviderType(adUnit.getAdProviderType());
            param.setAppId(adUnit.getAppId());
            param.setAdUnitId(adUnit.getUnitId());
            param.setTriggerType(adUnit.getTriggerType());

            List<String> adTemplateList = new ArrayList<>();
            if (!TextUtils.isEmpty(adUnit.adTemplateIDs)) {
                String[] arr = adUnit.adTemplateIDs.split(",");
                if (arr != null && arr.length > 0) {
                    for (String adTemplate : arr) {
                        adTemplateList.add(adTemplate);
                    }
                }
            }
            param.setTemplateIdList(adTemplateList);
            param.setPlacementId(placementId);
            param.setAppKey(adUnit.getAppKey());
            param.setHybridType(adUnit.getHybridType());
            param.setOwnData(new Gson().toJson(adUnit));
            AdParam.copyParamForReferenceType(originParam, param);
            param.setDestParamList(Collections.synchronizedList(new ArrayList<>()));
            param.setParentParam(originParam.getParentParam());
            param.setReservePrice(adUnit.getPrice());
            return param;
        } catch (Exception e) {
            LogUtil.eP(placementId, () -> "getParamFromAdUnit:" + e.getMessage());
        }
        return null;
    }

    /**
     * Resets bidding state, installs the HBCallback, then posts two tasks: the bidding timeout,
     * which forces callbackHBResult after biddingTimeoutMs, and the requests themselves. With an
     * empty head-bidding list nothing is posted, and isFinishBidding stays false until
     * callbackHBResult runs from elsewhere, such as tryFinishAfterCache.
     */
    protected void startBidding(AdPlacement placement, List<AdPlacement.AdUnit> headBiddingAdUnitList, List<AdPlacement.AdUnit> c2sBiddingRequestList) {
        isFinishBidding = false;
        cleanBiddingCache();
        hbSuccessMap.clear();
        hbFailedList.clear();
        cachedBiddingUnits = headBiddingAdUnitList;
        hbTotalCount = headBiddingAdUnitList.size();
        final List<AdPlacement.AdUnit> c2sAdUnits = c2sBiddingRequestList;

        // successUnits and failedUnits collect what onSuccess and onFailed were given;
        // compareResult keeps handleHeadBidding's verdict for onFinished.
        hbCallback = new HBCallback() {
            final List<AdPlacement.AdUnit> successUnits = new ArrayList<>();
            final List<AdPlacement.AdUnit> failedUnits = new ArrayList<>();
            int compareResult = 0;

            @Override
            public void onFinished(String requestId) {
                LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onFinished begin");
                List<AdPlacement.AdUnit> leftUnits = new ArrayList<>();

                leftUnits.addAll(cachedBiddingUnits);
                leftUnits.removeAll(successUnits);
                leftUnits.removeAll(failedUnits);
                //剩余未反馈的广告源返回0分
                for (int i = 0; i < leftUnits.size(); i++) {
                    AdPlacement.AdUnit adUnit = leftUnits.get(i);
                    sendBiddingLossResult(adUnit, null, 0, 2);
                }

                isFinishBidding = true;
                if (compareResult == 1) {
                    AdPlacement.AdUnit adSource = successUnits.get(0);
                    Pair<AdParam.Base, List<AdNativeBean>> pair = hbSuccessMap.get(adSource);
                    if (pair != null) {
                        LogUtil.iP(placementId, "SDK", () -> "startToRequestHBAd mCompareResult == 1 onLoadedCallbackToDeveloper");
                        if (!hasReturnResult) {
                            onLoadedCallbackToDeveloper(pair.first, adSource, pair.second, false, 0);
                        }
                    }
                } else if (c2sAdUnits.isEmpty() || waterfallErrorWaitingBidding) {
                    LogUtil.iP(placementId, "SDK", () -> "startToRequestHBAd onFinished isWaterfallErrorWaitBiddding:" + waterfallErrorWaitingBidding);
                    if (waterfallErrorWaitingBidding) {
                        waterfallErrorWaitingBidding = false;
                    }
                    if (!successUnits.isEmpty()) {
                        AdPlacement.AdUnit adSource = successUnits.get(0);
                        Pair<AdParam.Base, List<AdNativeBean>> pair = hbSuccessMap.get(adSource);
                        // A top bid under the floor price has lost, and handleHeadBidding dropped it
                        // as currentBiddingUnit.
                        if (pair != null && currentBiddingUnit != null) {
                            LogUtil.iP(placementId, "SDK", () -> "startToRequestHBAd normalList.isEmpty onLoadedCallbackToDeveloper");
                            if (!hasReturnResult) {
                                onLoadedCallbackToDeveloper(pair.first, adSource, pair.second, false, 0);
                            }
                        } else {
                            LogUtil.iP(placementId, "SDK", () -> "startToRequestHBAd normalList.isEmpty onErrorCallbackToDeveloper");
                            notifyErrorToDeveloper();
                        }
                    } else {
                        LogUtil.iP(placementId, "SDK", () -> "startToRequestHBAd normalList.isEmpty onErrorCallbackToDeveloper");
                        notifyErrorToDeveloper();
                    }
                }
                checkAndNotifyFinish();
                LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onFinished end");
            }

            /**
             * 底价比较
             */
            @Override
            public void onSuccess(String requestId, List<AdPlacement.AdUnit> adSourceSetList) {
                LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onSuccess begin");
                if (adSourceSetList != null && !adSourceSetList.isEmpty()) {
                    successUnits.addAll(adSourceSetList);
                    AdPlacement.AdUnit highPriceAdUnit = adSourceSetList.get(0);
                    float secondPrice = 0f;
                    if (adSourceSetList.size() > 1) {
                        secondPrice = adSourceSetList.get(1).getPrice();
                        for (int i = 1; i < adSourceSetList.size(); i++) {
                            AdPlacement.AdUnit adSourceLose = adSourceSetList.get(i);
                            LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onSuccess sendBiddingLossResult adUnit：" + adSourceLose);
                            sendBiddingLossResult(adSourceLose, highPriceAdUnit.getAdProviderType(), highPriceAdUnit.getPrice(), 1);
                        }
                    }
                    LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onSuccess handleHeadBiddingAdSource highPriceAdUnit :" + highPriceAdUnit);
                    compareResult = handleHeadBidding(highPriceAdUnit, secondPrice);
                }

                LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onSuccess end");
            }

            @Override
            public void onFailed(String requestId, List<AdPlacement.AdUnit> adSourceSetList) {
                LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onFailed begin");
                if (adSourceSetList != null && !adSourceSetList.isEmpty()) {
                    failedUnits.addAll(adSourceSetList);
                    for (int i = 0; i < adSourceSetList.size(); i++) {
                        AdPlacement.AdUnit adUnit = adSourceSetList.get(i);
                        sendBiddingLossResult(adUnit, null, 0, 3);
                    }
                }

                LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd onFailed end");
            }
        };
        if (hbTotalCount != 0) {
            //竞价总超时后强制回调竞价结果
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BaseMediationManager.this) {
                        LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd mHBWaitingToReqeustTime begin");
                        // Forces the result at the timeout; if every unit already answered,
                        // callbackHBResult returns at once because it has run.
                        hbWaitingTimedOut = true;
                        callbackHBResult();
                    }
                }
            }, biddingTimeoutMs);
            ThreadHelper.postWorkThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd startAdRequest begin");
                    // Under the instance lock, as the layer tasks and load callbacks use the same maps.
                    synchronized (BaseMediationManager.this) {
                        for (AdPlacement.AdUnit advSource : headBiddingAdUnitList) {
                            startAdSourceRequest(advSource, true);
                        }
                    }
                    LogUtil.iP(placementId, "Bidding", () -> "startToRequestHBAd startAdRequest end");
                }
            });

        }
    }

    public void setCacheCallback(BaseAdManager cacheCallback) {
        this.cacheCallback = cacheCallback;
    }

    /**
     * Set by the bidding timeout task just before it forces callbackHBResult.
     */
    private boolean hbWaitingTimedOut;

    /**
     * Runs under the instance lock, so the HBCallback methods also run holding it. Sorting uses
     * the units' natural order before onSuccess; onFinished always comes last.
     */
    private void callbackHBResult() {
        synchronized (this) {
            if (hbResultCalled) {
                return;
            }
            LogUtil.iP(placementId, "SDK", () -> "callbackHBResult");
            hbResultCalled = true;
            int successCount = hbSuccessMap.size();
            int failedCount = hbFailedList.size();
            if (successCount <= 0 && failedCount <= 0) {
                if (hbCallback != null) {
                    hbCallback.onFinished(requestId);
                }
            } else {
                List<AdPlacement.AdUnit> sucessList = new ArrayList<>();
                List<AdPlacement.AdUnit> failedList = new ArrayList<>();
                synchronized (this) {
                    if (successCount > 0) {
                        sucessList.addAll(hbSuccessMap.keySet());
                    }
                    if (failedCount > 0) {
                        failedList.addAll(hbFailedList);
                    }
                }
                if (hbCallback != null) {
                    if (sucessList.size() > 0) {
                        Collections.sort(sucessList);
                        hbCallback.onSuccess(requestId, sucessList);
                    }

                    if (failedList.size() > 0) {
                        hbCallback.onFailed(requestId, failedList);
                    }
                    hbCallback.onFinished(requestId);
                }
            }
        }
    }

    /**
     * Shows the cached ad for the given param in the activity; its return value becomes the result
     * of showWithBean.
     */
    protected abstract boolean showActivityAd(Activity activity, T adParam, BaseAdEventListener listener, AdNativeBean adNativeBean);

    /**
     * 头部竞价结果与瀑布流结果比较
     *
     * @param adUnit      出价最高的头部竞价广告源
     * @param secondPrice 第二高价
     * @return 1 竞价胜出，2 竞价失败，3 需等待瀑布流结束再比较
     */
    private int handleHeadBidding(AdPlacement.AdUnit adUnit, float secondPrice) {
        this.currentBiddingUnit = adUnit;
        int compareResult = 0;
        // A bid that arrives after an ad was shown loses with reason 2 and the head-bidding cache
        // entries are cleared.
        if (hasShow) {
            LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasShow：" + hasShow);
            sendBiddingLossResult(adUnit, null, 0, 2);
            cleanBiddingCache();
        } else {
            LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasReturnResult：" + hasReturnResult);
            float bidPrice = 0;
            float compareAdPrice = 0;
            AdPlacement.AdUnit compareAdUnit = null;
            // After a result was returned, the bid is weighed against the cache's top ad: a
            // different ad wins (2), no cache also means 2, and the bid's own ad wins now if the
            // layer has answered (1) or later (3).
            if (hasReturnResult) {
                AdCacheBean adCacheBean = CacheManager.getInstance().getCache(placementId, cacheKey);
                if (adCacheBean != null && adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null) {
                    if (!adUnit.equals(adCacheBean.getHelper().getAdUnit())) {
                        compareResult = 2;
                        compareAdPrice = adCacheBean.getHelper().getAdUnit().getPrice();
                        compareAdUnit = adCacheBean.getHelper().getAdUnit();
                        LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasReturnResult true has adcache compareResult 2");
                    } else {
                        bidPrice = adUnit.getPrice();
                        secondPrice = adCacheBean.getRatio();
                        if (requestingPool.isEmpty()) {
                            compareResult = 1;
                            LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasReturnResult true has adcache hasFinishAllRequest is true compareResult 1");
                        } else {
                            compareResult = 3;
                            LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasReturnResult true has adcache hasFinishAllRequest is false compareResult 3");
                        }
                    }
                } else {
                    compareResult = 2;
                    LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasReturnResult true do not has adcache compareResult 2");
                }
            } else {
                // Before a result, the bid is weighed against the highest-priced unit still
                // loading. Example: bid 3.0 against loading prices [2.0, 3.5] waits (3); bid 4.0
                // wins (1) with 3.5 as second price; an empty pool wins with the second price
                // passed in.
                AdPlacement.AdUnit highestAdUnit = null;
                if (requestingPool.size() > 0) {
                    List<AdPlacement.AdUnit> requestingPoolClone = new ArrayList<>();
                    synchronized (requestingPool) {
                        requestingPoolClone.addAll(requestingPool);
                    }
                    for (AdPlacement.AdUnit searchAdUnit : requestingPoolClone) {
                        if (highestAdUnit == null || highestAdUnit.getPrice() < searchAdUnit.getPrice()) {
                            highestAdUnit = searchAdUnit;
                        }
                    }
                }
                if (highestAdUnit != null) {
                    AdPlacement.AdUnit finalHighestAdUnit = highestAdUnit;
                    LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource highestAdUnitInWallterfall:" + finalHighestAdUnit);
                }
                if (highestAdUnit == null || adUnit.getPrice() >= highestAdUnit.getPrice()) {
                    compareResult = 1;
                    bidPrice = adUnit.getPrice();
                    if (highestAdUnit != null) {
                        secondPrice = highestAdUnit.getPrice();
                    }
                    LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasReturnResult false > highestAdUnit Price compareResult 1");
                } else {
                    compareResult = 3;
                    compareAdPrice = highestAdUnit.getPrice();
                    LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource mHasReturnResult false < highestAdUnit Price adcache compareResult 3");
                }
            }
            // A win under the floor price is reported as a loss with reason 4 against OWN at the
            // floor price, and the method returns 2 after clearing the bidding cache.
            if (compareResult == 1) {
                LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource success");
                final float finalResultBidPrice = bidPrice;
                boolean biddingFailWithFloorPrice = placement != null && finalResultBidPrice < placement.getBiddingFloorPrice();
                if (biddingFailWithFloorPrice) {
                    LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResultWithOutCompareFloor fail,price:" + finalResultBidPrice + ",biddingFloorPrice:" + placement.getBiddingFloorPrice());
                    sendBiddingLossResult(adUnit, AdProviderType.OWN, placement.getBiddingFloorPrice(), 4);
                } else {
                    LogUtil.iP(placementId, "Bidding", () -> "sendBiddingSuccessResultWithOutCompareFloor success,price:" + finalResultBidPrice + ",biddingFloorPrice:" + placement.getBiddingFloorPrice());
                    sendBiddingSuccessResult(adUnit, bidPrice, secondPrice);
                }
                //竞胜后，缓存中的瀑布流广告需要汇报竞败，原因为1
                // A bid under the floor price has not won, so the cached ad stays.

                AdCacheBean adCacheBean = biddingFailWithFloorPrice ? null : CacheManager.getInstance().pollCache(placementId, true, cacheKey);
                if (adCacheBean != null && adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null && adCacheBean.getHelper().getTrackingInfo() != null) {
                    sendWaterFallLossResult(adCacheBean.getHelper().getAdUnit(), 1, adCacheBean.getHelper().getTrackingInfo());
                }
                if (biddingFailWithFloorPrice) {
                    cleanBiddingCache();
                    currentBiddingUnit = null;
                    return 2;
                }
            } else if (compareResult == 2) {
                LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource fail");
                sendBiddingLossResult(adUnit, compareAdUnit != null ? compareAdUnit.getAdProviderType() : null, compareAdPrice, 1);
            } else if (compareResult == 3) {
                LogUtil.iP(placementId, "Bidding", () -> "handleHeadBiddingAdSource unkown current adUnit:" + adUnit);
                // The comparison waits for the waterfall to finish or the ad to be shown.
                needCompareWithBidding = true;
            }
        }
        return compareResult;
    }

    /**
     * Removes the cache entries of every head-bidding unit from startBidding by unit id and hybrid
     * type; units without an id are skipped.
     */
    private void cleanBiddingCache() {
        LogUtil.iP(placementId, "Bidding", () -> "cleanBiddingCache");
        if (cachedBiddingUnits == null || cachedBiddingUnits.isEmpty()) {
            return;
        }
        for (AdPlacement.AdUnit adUnit : cachedBiddingUnits) {
            if (adUnit != null && !TextUtils.isEmpty(adUnit.getUnitId())) {
                CacheManager.getInstance().clearCacheUnit(placementId, cacheKey, adUnit.getUnitId(), adUnit.getHybridType());
            }
        }
    }

    /**
     * 广告源命中缓存时的加载回调
     */
    private synchronized void onCacheAdLoaded(AdParam.Base param, AdPlacement.AdUnit adUnit, List<AdNativeBean> adNativeBean, int hierarchyIndex) {
        // Price-C2S units that answered are recorded, so bidding settlements report them with
        // reason 1 rather than 3.
        if (param.isPriceC2SMode()) {
            c2sUnits.add(adUnit);
        }
        removeFromRequestingPool(adUnit);

        LogUtil.iP(placementId, "SDK", () -> "onCacheAdLoaded: adProviderType:" + adUnit.getAdProviderType() + ",unitId:" + adUnit.getUnitId() + ",adList:" + (adNativeBean == null ? "" : adNativeBean.size()));
        // Only the first result reaches the developer; later cache hits just leave the pool and
        // settle a pending bid comparison.
        if (!hasReturnResult) {
            onLoadedCallbackToDeveloper(param, adUnit, adNativeBean, true, hierarchyIndex);
        }
        onWaterfallEndCallback();
    }

    /**
     * A null param returns before any flag is set, so the request stays open. Otherwise it marks
     * the request as returned and successful, cancels the total timeout, reports the fill with the
     * time since startWaterfall (reason 17 when it came from cache), resets the load manager and
     * notifies the listener unless cancelled.
     */
    private void onLoadedCallbackToDeveloper(AdParam.Base param, AdPlacement.AdUnit fillAdUnit, List<AdNativeBean> adNativeBean, boolean isLoadedFromCache, int hierarchyIndex) {
        if (param == null) {
            LogUtil.iP(placementId, "SDK", () -> "onLoadedCallbackToDeveloper param == null");
            return;
        }
        hasReturnResult = true;
        isResultSuccess = true;
        if (overtimeRunnable != null) {
            ThreadHelper.removeWorkHandleThread(overtimeRunnable);
        }
        long fillTime = System.currentTimeMillis() - startTime;
        AdTrackInfo trackingInfo = AdTrackUtil.createTrackInfo(requestId, placementId, placement, param.getAdProviderType(), providerNameList, hierarchyIndex, isC2SMode, param.getHybridType(), fillAdUnit);
        trackingInfo.setLoad(true);
        trackingInfo.setFillTime(fillTime);
        if (isLoadedFromCache) {
            trackingInfo.setReason(17);
        }
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                FailLimitManager.getInstance(appContext).resetPlacementRequest(trackingInfo.getPlacementId());
                AdTrackUtil.reportTrackEvent(JalnoRenAd.getInstance().getContext(), trackingInfo);
                TrackingReporter.getInstance(appContext).report(102, trackingInfo);
            }
        });
        BaseAdManager baseAdManager = ParamManager.getInstance().getAdManager(placementId, cacheKey);
        if (baseAdManager != null) {
            baseAdManager.reset();
        }

        LogUtil.iP(placementId, "SDK", () -> "onDevelopLoaded adUnit:" + (fillAdUnit != null ? fillAdUnit.toString() : "") + ",hasCancelReturnResult:" + hasCancelReturnResult + ",baseAdManager:" + this);
        if (!hasCancelReturnResult) {
            notifyLoadToListener(param, fillAdUnit, param.getAdProviderType(), adNativeBean);
        }
        onLoadEnd();
        checkAndNotifyFinish();

    }

    /**
     * Hook called after a success or failure has been handed on; empty here.
     */
    public void onLoadEnd() {
    }

    /**
     * 广告加载完成的处理回调
     *
     * @param param
     * @param helper 广告源对应的 helper，提供打点信息和广告源
     */
    public synchronized void onAdLoaded(AdParam.Base param, BaseHelper helper, List<AdNativeBean> adNativeBean) {
        AdTrackInfo trackingInfo = helper.getTrackingInfo();
        if (trackingInfo == null) {
            return;
        }
        String mediationRequestUnitKey = helper.getTrackingInfo().getAdUnitId();
        //该广告源已结束（超时或失败）后才返回
        if (isLoadFailed(mediationRequestUnitKey)) {
            if (isLoadSucceeded(mediationRequestUnitKey)) {
                if (listener != null) {
                    listener.onAutoRefreshLoad();
                }
                ThreadHelper.postWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackingReporter.getInstance(appContext).report(2, trackingInfo);
                    }
                });
            } else {
                ThreadHelper.postWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        FailLimitManager.getInstance(appContext).resetSourceRequest(trackingInfo.getPlacementId(), trackingInfo.getAdUnitId());
                        AdTrackUtil.postTrackInfo(JalnoRenAd.getInstance().getContext(), trackingInfo);
                        TrackingReporter.getInstance(appContext).report(2, trackingInfo);
                    }
                });
            }
            return;
        }
        Long requestTime = requestTimeMap.get(mediationRequestUnitKey);
        if (requestTime != null) {
            trackingInfo.setFillTime(System.currentTimeMillis() - requestTime);
        }
        AdPlacement.AdUnit adUnit = helper.getAdUnit();
        // The unit leaves requestingPool before the layer checks in onWaterfallEndCallback and
        // handleHeadBidding read the pool.
        removeFromRequestingPool(adUnit);
        if (param.isPriceC2SMode()) {
            c2sUnits.add(adUnit);
        }

        // Cancels the interval task of the unit's own layer, so a fill stops that layer's
        // scheduled pull of the next layer.
        cancelHierarchyTimeout(trackingInfo.getCurrentHierarchy());
        long adUnitOvertimeTime = helper.getAdUnit().getUnitOverLoadTimeMs();
        long fillTime = 0;
        if (adUnitOvertimeTime > 0) {
            fillTime = trackingInfo.getFillTime();
        }

        Runnable networkAdOvertimeLoad = overtimeTasks.get(mediationRequestUnitKey);
        if (networkAdOvertimeLoad != null) {
            ThreadHelper.removeWorkHandleThread(networkAdOvertimeLoad);
            overtimeTasks.remove(mediationRequestUnitKey);
        } else {
            //单个广告源的超时任务已执行或未设置
            trackingInfo.setLoadStatus(1);
        }
        // Both flags set: the unit has ended and succeeded, which is how a second answer is told
        // apart from a late one after failure.
        updateCacheState(mediationRequestUnitKey, trackingInfo, true, true);
        int cacheTimeMs = adUnit.getCacheTimeMs();
        // Every successful load is cached, even when another ad was already returned, so showing
        // picks the top cached ad.
        CacheManager.getInstance().saveCache(placementId, cacheKey, helper, param, cacheTimeMs, adNativeBean);
        //用广告源信息更新打点数据
        AdTrackUtil.fillTrackUnit(trackingInfo, adUnit);
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                FailLimitManager.getInstance(appContext).resetSourceRequest(trackingInfo.getPlacementId(), trackingInfo.getAdUnitId());
                AdTrackUtil.postTrackInfo(JalnoRenAd.getInstance().getContext(), trackingInfo);
                TrackingReporter.getInstance(appContext).report(2, trackingInfo);
            }
        });
        AdReportUtil.report(trackingInfo, "request_result", "success", "");
        Long loadTime = paramRequestTimeMap.get(param);
        if (loadTime != null) {
            AdEventManager.getInstance().getEventHandler().fill(param, helper.getAdUnit(), System.currentTimeMillis() - loadTime);
        }
        if (param.isPriceC2SMode()) {
            trackingInfoMap.put(adUnit, trackingInfo);
        }

        LogUtil.iP(placementId, "SDK", () -> "onAdLoaded adUnit：" + (adUnit != null ? adUnit.toString() : "") + ",isFromHB:" + trackingInfo.isFromHB() + ",mHasReturnResult：" + hasReturnResult);
        // A head-bidding load counts toward hbTotalCount and is not delivered here; the HBCallback
        // decides. A waterfall load is delivered if nothing was returned yet, then may settle a
        // pending bid.
        if (trackingInfo.isFromHB()) {
            hbSuccessMap.put(adUnit, new Pair<>(param, adNativeBean));
            trackingInfoMap.put(adUnit, trackingInfo);
            if (hbSuccessMap.size() + hbFailedList.size() >= hbTotalCount) {
                callbackHBResult();
            }
        } else {
            if (!hasReturnResult) {
                onLoadedCallbackToDeveloper(param, adUnit, adNativeBean, false, trackingInfo.getCurrentHierarchy());
            }
            onWaterfallEndCallback();
        }

    }

    /**
     * 在主线程通知开发者加载失败。
     *
     * @param adError
     */
    public void notifyFailToListener(AdError adError) {
        AdLoadListener loadListener = listener;
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onFail(adError);
                }
            }
        });
    }

    public void notifyLoadToListener(AdParam.Base param, AdPlacement.AdUnit adUnit, AdProviderType providerType, List<AdNativeBean> adNativeBean) {
        AdLoadListener loadListener = listener;
        ThreadHelper.postUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onLoad(param, adUnit, adNativeBean);
                }
            }
        });
    }



    /*****************************************show*******************************************/

    public boolean show(Activity activity, BaseAdEventListener listener) {
        return showWithBean(activity, listener, null);
    }

    /**
     * Returns false when no cached ad and param exist, or when anything throws. Otherwise it marks
     * the request shown, settles bidding results, records the show, reports event 4 and calls
     * showActivityAd, then releases the cache unit and lets checkAndNotifyFinish release the
     * request.
     */
    public boolean showWithBean(Activity activity, BaseAdEventListener listener, AdNativeBean adNativeBean) {
        try {
            LogUtil.iP(placementId, "SDK", () -> "show request");
            Pair<T, AdCacheBean> pair = getCachedShowInfo();
            if (pair == null || pair.first == null || pair.second == null) {
                LogUtil.eP(placementId, () -> "show param is null, mPlacementId:" + placementId + ",param:" + (pair != null && pair.first != null ? pair.first.toString() : "") + ",adCacheInfo:" + (pair != null && pair.second != null ? pair.second.toString() : ""));
                return false;
            }
            AdParam.Base param = pair.first;
            // Kept so pauseShow, resumeShow and closeShow address the param that was shown.
            showParam = (T) param;
            //如果开启了竞价，则在展示回调中回调给开发者竞价结果
            hasShow = true;
            AdCacheBean adCacheBean = pair.second;
            onWaterfallShowCallback(adCacheBean);
            // A requested ad not in the cached list is replaced by the first cached ad, and with
            // no ad requested the first cached ad is used.
            if (adNativeBean != null && adCacheBean != null && adCacheBean.getAdObjects() != null && !adCacheBean.getAdObjects().contains(adNativeBean)) {
                adNativeBean = adCacheBean.getAdObjects().get(0);
            } else if (adNativeBean == null && adCacheBean != null && adCacheBean.getAdObjects() != null && !adCacheBean.getAdObjects().isEmpty()) {
                adNativeBean = adCacheBean.getAdObjects().get(0);
            }
            boolean hasCache = adCacheBean != null && adCacheBean.getHelper() != null && adCacheBean.getHelper().getAdUnit() != null;
            if (hasCache) {
                CacheManager.getInstance().recordCacheShow(placementId, cacheKey, adCacheBean.getHelper().getAdUnit().getUnitId(), adCacheBean.getHelper().getAdUnit().getHybridType(), adNativeBean, adCacheBean);
            }
            recordShowFromCache(appContext, param, adCacheBean);
            AdEventManager.getInstance().getEventHandler().requestShow(param, hasCache ? adCacheBean.getHelper().getAdUnit() : null);
            if (adCacheBean.getHelper() != null && adCacheBean.getHelper().getTrackingInfo() != null) {
                // A non-zero material id of the ad being shown is copied into the tracking record
                // before the show is reported.
                if (adNativeBean != null && adNativeBean.getContent() != null && adNativeBean.getContent().getMaterialId() != 0) {
                    adCacheBean.getHelper().getTrackingInfo().materialID = adNativeBean.getContent().getMaterialId();
                }
                TrackingReporter.getInstance(appContext).report(4, adCacheBean.getHelper().getTrackingInfo());
            }
            LogUtil.iP(placementId, () -> "show");
            boolean showResult = showActivityAd(activity, (T) param, listener, adNativeBean);
            if (!showResult) {
                LogUtil.eP(placementId, () -> "show result is false");
            }
            if (adCacheBean.getHelper() != null) {
                AdTrackInfo trackingInfo = adCacheBean.getHelper().getTrackingInfo();
                CacheManager.getInstance().releaseCacheUnit(placementId, cacheKey, trackingInfo.getAdUnitId(), trackingInfo.getHybridType());
            }
            checkAndNotifyFinish();
            return showResult;
        } catch (Exception e) {
            LogUtil.e(() -> "show Exception:", e);
            return false;
        }
    }

    public void pauseShow(Activity activity) {
        if (showParam != null) {
            JalnoRenAd.getInstance().pause(activity, showParam);
        }
    }


    public void resumeShow(Activity activity) {
        if (showParam != null) {
            JalnoRenAd.getInstance().resume(activity, showParam);
        }
    }

    public void closeShow(Context context) {
        if (showParam != null) {
            LogUtil.iP(placementId, "SDK", () -> "close mShowParam is not null");
            closeAd(context, showParam);
        } else {
            LogUtil.eP(placementId, "SDK", () -> "close mShowParam is null");
        }
    }

    public void closeShow(Context context, AdNativeBean adNativeBean) {
        if (showParam != null && adNativeBean != null) {
            LogUtil.iP(placementId, "SDK", () -> "close mShowParam is not null");
            closeNativeAd(context, showParam, adNativeBean);
        } else {
            LogUtil.eP(placementId, "SDK", () -> "close adNativeBean mShowParam is null");
        }
    }

    protected abstract void closeAd(Context context, T param);

    protected void closeNativeAd(Context context, T param, AdNativeBean adNativeBean) {

    }


    /**
     * When not ready and statistics are asked for, reports event 105 with the cached tracking
     * record carrying error "314", or with no record when the cache has none.
     */
    public boolean isReadyToShow(boolean statisticsIfNotReadyToShow) {
        Pair<T, AdCacheBean> pair = getCachedShowInfo();
        if (pair != null && pair.first != null && pair.second != null) {
            return true;
        }
        if (statisticsIfNotReadyToShow) {
            AdTrackInfo trackingInfo = null;
            AdCacheBean adCacheBean = CacheManager.getInstance().getCache(placementId, cacheKey);
            if (adCacheBean != null && adCacheBean.getHelper() != null && adCacheBean.getHelper().getTrackingInfo() != null) {
                trackingInfo = adCacheBean.getHelper().getTrackingInfo();
                trackingInfo.setAdError(AdErrorFactory.createError("314"));
            }
            TrackingReporter.getInstance(appContext).report(105, trackingInfo);
        }
        return false;
    }

    /**
     * Stamps the cached tracking record with this request's id before recording the show, on the
     * work thread.
     */
    protected void recordShowFromCache(Context context, AdParam.Base param, AdCacheBean adCacheBean) {
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                if (adCacheBean.getHelper() == null) {
                    return;
                }
                AdTrackInfo trackingInfo = adCacheBean.getHelper().getTrackingInfo();
                if (trackingInfo != null) {
                    trackingInfo.setRequestId(requestId);
                }
                recordShow(context, adCacheBean);
            }
        });
    }


    /**
     * A pending bid comparison is settled against the shown ad and, once, the shown price goes to
     * the bidding unit. Without head-bidding successes only the C2S units are settled. Otherwise
     * the top head-bidding unit wins if it is the shown ad, or loses with reason 1 while the shown
     * ad gets a waterfall win.
     */
    private void onWaterfallShowCallback(AdCacheBean cacheInfo) {
        if (cacheInfo == null) {
            return;
        }
        if (needCompareWithBidding) {
            LogUtil.iP(placementId, "Bidding", () -> "onWallterfallShowCallback mNeedCompareWithBidding ");
            sendBiddingResultWhenWaterfallOver(cacheInfo);
            needCompareWithBidding = false;
            if (currentBiddingUnit == null || hasShowCompared) {
                return;
            }
            hasShowCompared = true;
            if (cacheInfo.getHelper() == null || cacheInfo.getHelper().getAdUnit() == null) {
                return;
            }
            float cachePrice = cacheInfo.getHelper().getAdUnit().getPrice();
            sendBiddingPrice(currentBiddingUnit, cachePrice);
            if (currentBiddingUnit.equals(cacheInfo.getHelper().getAdUnit())) {
                TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(10, trackingInfoMap.get(currentBiddingUnit));
                return;
            }
        } else if (hbSuccessMap.isEmpty()) {
            LogUtil.iP(placementId, "Bidding", () -> "onWallterfallShowCallback mHBSuccessMap.isEmpty()");
            AdPlacement.AdUnit cacheAdunit = null;
            if (cacheInfo.getHelper() != null && cacheInfo.getHelper().getAdUnit() != null) {
                cacheAdunit = cacheInfo.getHelper().getAdUnit();
            }
            if (waterfallList != null && !waterfallList.isEmpty() && cacheAdunit != null) {
                float cachePrice = cacheAdunit.getPrice();
                float bidRatio = cacheInfo.getRatio();
                for (AdPlacement.AdUnit unit : waterfallList) {
                    if (unit == null) {
                        continue;
                    }
                    if (unit.equals(cacheAdunit)) {
                        sendBiddingSuccessResult(unit, cachePrice, bidRatio);
                    } else if (c2sUnits.contains(unit)) {
                        sendBiddingLossResult(unit, unit.getAdProviderType(), cachePrice, 1);
                    } else {
                        sendBiddingLossResult(unit, unit.getAdProviderType(), cachePrice, 3);
                    }
                }
            }
            return;
        } else {
            LogUtil.iP(placementId, "Bidding", () -> "onWallterfallShowCallback !mHBSuccessMap.isEmpty()");
            List<AdPlacement.AdUnit> sortList = new ArrayList<>();
            sortList.addAll(hbSuccessMap.keySet());
            Collections.sort(sortList);
            AdPlacement.AdUnit adUnit = sortList.get(0);
            if (adUnit == null || cacheInfo.getHelper() == null || cacheInfo.getHelper().getAdUnit() == null) {
                return;
            }
            float cachePrice = cacheInfo.getHelper().getAdUnit().getPrice();
            if (cacheInfo.getHelper().getAdUnit().equals(adUnit)) {
                LogUtil.iP(placementId, "Bidding", () -> "onWallterfallShowCallback sendBiddingSuccessResult");
                float bidRatio = cacheInfo.getRatio();
                sendBiddingSuccessResult(cacheInfo.getHelper().getAdUnit(), cachePrice, bidRatio);
                sendBiddingPrice(cacheInfo.getHelper().getAdUnit(), cachePrice);
                TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).report(10, trackingInfoMap.get(cacheInfo.getHelper().getAdUnit()));
                AdCacheBean bean = CacheManager.getInstance().pollCache(placementId, true, cacheKey);
                if (bean != null && bean.getHelper() != null && bean.getHelper().getAdUnit() != null && bean.getHelper().getTrackingInfo() != null) {
                    sendWaterFallLossResult(bean.getHelper().getAdUnit(), 1, bean.getHelper().getTrackingInfo());
                }
                return;
            } else {
                LogUtil.iP(placementId, "Bidding", () -> "onWallterfallShowCallback sendBiddingLossResult");
                sendBiddingLossResult(adUnit, cacheInfo.getHelper().getAdUnit().getAdProviderType(), cachePrice, 1);
                sendWaterFallSuccessResult(cacheInfo.getHelper().getAdUnit(), cacheInfo.getHelper().getTrackingInfo());
            }
        }
        // Reached only from the settled comparison where the shown ad is not the bid, and from the
        // head-bidding loss branch.
        sendShowAfterWinCount(cacheInfo.getHelper().getAdUnit(), cacheInfo.getHelper().getTrackingInfo());
    }

    /**
     * Applies the MANGGUO priority before reading the cache's top entry, then copies
     * reference-type fields from the placement param into the cached param. Returns null when
     * there is no cache or the cache has no param.
     */
    protected Pair<T, AdCacheBean> getCachedShowInfo() {
        applyMangguoPriority();
        AdCacheBean adCacheBean = CacheManager.getInstance().getCache(placementId, cacheKey);
        AdParam.Base param = null;
        if (adCacheBean != null) {
            param = adCacheBean.getBase();
        } else {
            StackTraceUtil.printStack(placementId);
            LogUtil.eP(placementId, () -> "getParamFromCache adCacheInfo is null");
            return null;
        }

        if (param != null) {
            AdParam.Base placementParam = ParamManager.getInstance().getParam(placementId, cacheKey);
            AdParam.copyParamForReferenceType(placementParam, param);
        } else {
            StackTraceUtil.printStack(placementId);
            LogUtil.eP(placementId, () -> "getParamFromCache AdParam is null");
            return null;
        }
        return new Pair<>((T) param, adCacheBean);
    }



    /*****************************************show end*******************************************/

    public void destroy(Context context) {
        cancelOvertimeTask();
        expireLoadingUnits(false);
        if (!hasReturnResult) {
            hasReturnResult = true;
            onWaterfallErrorCallback(true, true);
        }
        trackingInfoMap.clear();
        List<AdParam.Base> params = getParamList();
        if (params != null && !params.isEmpty()) {
            for (AdParam.Base adParam : params) {
                destroyAd(context, (T) adParam);
            }
        }
        paramList.clear();
        paramRequestTimeMap.clear();
        paramMap.clear();
        if (hierarchyTasks != null) {
            for (Runnable hierarchyTask : hierarchyTasks.values()) {
                if (hierarchyTask == null) {
                    continue;
                }
                ThreadHelper.removeWorkHandleThread(hierarchyTask);
            }
            hierarchyTasks.clear();
        }
        if (overtimeTasks != null) {
            for (Runnable unitTimeoutTask : overtimeTasks.values()) {
                if (unitTimeoutTask == null) {
                    continue;
                }
                ThreadHelper.removeWorkHandleThread(unitTimeoutTask);
            }
            overtimeTasks.clear();
        }
    }

    public void cancelOvertimeTask() {
        if (overtimeRunnable != null) {
            ThreadHelper.removeWorkHandleThread(overtimeRunnable);
        }
    }

    public abstract void destroyAd(Context context, T param);

    /**
     * Records the show for limits, tracking, event 104 and show-interval timing; nothing is
     * recorded without a tracking record.
     */
    private void recordShow(Context context, AdCacheBean adCacheBean) {
        if (adCacheBean == null || adCacheBean.getHelper() == null || adCacheBean.getHelper().getTrackingInfo() == null) {
            return;
        }
        AdTrackInfo trackInfo = adCacheBean.getHelper().getTrackingInfo();
        AdLimitManager.getInstance(context).saveForShow(trackInfo.getFormat(), trackInfo.getPlacementId(), trackInfo.getAdUnitId());
        AdTrackUtil.saveTrackInfo(appContext, trackInfo);
        TrackingReporter.getInstance(context).report(104, trackInfo);
        ShowIntervalManager.getInstance().recordShowTime(context, trackInfo.getPlacementId());
        ShowIntervalManager.getInstance().recordUnitShowTime(context, trackInfo.getPlacementId(), trackInfo.getAdUnitId());
    }

    /**
     * Null when there is no cached ad with a unit.
     */
    public BAdInfo getAdInfo() {
        Pair<T, AdCacheBean> pair = getCachedShowInfo();
        if (pair != null && pair.second != null && pair.second.getHelper() != null && pair.second.getHelper().getAdUnit() != null) {
            return new BAdInfo(pair.second.getHelper().getAdUnit(), pair.second.getAdObjects());
        }
        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AdParam.Base> getParamList() {
        return paramList;
    }

    /**
     * 标记不再向开发者回调加载结果
     */
    public void notifyCancelReturnResult() {
        LogUtil.iP(placementId, "SDK", () -> "notifyCancelReturnResult");
        hasCancelReturnResult = true;
    }

    /**
     * Fails every unit that has not ended, with error "301" on timeout or "311" otherwise; the
     * error is also copied into unknownError. The param for the fail event is looked up under the
     * provider type and unit id joined by an underscore.
     */
    public void expireLoadingUnits(boolean timeout) {
        for (String mapKey : cacheStateMap.keySet()) {
            CacheEntry cacheEntry = cacheStateMap.get(mapKey);
            Long requestTime = requestTimeMap.get(mapKey);
            if (!cacheEntry.isFailed) {
                AdTrackInfo copyTrackInfo = cacheEntry.trackingInfo;
                copyTrackInfo.setLoadStatus(2);
                AdError adError = AdErrorFactory.createError(timeout ? "301" : "311");
                unknownError.copy(adError);
                cacheEntry.isFailed = true;
                AdReportUtil.report(cacheEntry.trackingInfo, "request_result", "fail", adError.printStackTrace());
                copyTrackInfo.setAdError(adError);
                ThreadHelper.postWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        FailLimitManager.getInstance(appContext).recordPlacementRequest(copyTrackInfo.getFormat(), copyTrackInfo.getPlacementId());
                    }
                });
                AdParam.Base param = paramMap.get(copyTrackInfo.getAdProviderType() + "_" + copyTrackInfo.getAdUnitId());
                if (param != null) {
                    AdEventManager.getInstance().getEventHandler().fail(param, null, timeout ? 1 : 2, adError.printStackTrace(), requestTime != null ? System.currentTimeMillis() - requestTime : 0);
                }
            }
        }
    }

    /**
     * Units started without a timeout task are not counted as pending here.
     */
    public boolean isReturnedOrNoPending() {
        return hasReturnResult || (waitingPool.size() == 0 && overtimeTasks.size() == 0);
    }

    protected void applyMangguoPriority() {
        int mangguoPriority = 0;
        if (JalnoRenAd.getInstance().getAdConfig() != null && JalnoRenAd.getInstance().getAdConfig().getMangguoCallBack() != null) {
            boolean isCopyright = JalnoRenAd.getInstance().getAdConfig().getMangguoCallBack().isMangguoCopyright();
            mangguoPriority = isCopyright ? 1 : 2;
        }
        if (mangguoPriority != 0) {
            boolean isCopyright = mangguoPriority == 1;
            LogUtil.iP(placementId, () -> "setMangguoPriority " + isCopyright);
            CacheManager.getInstance().setMangguoPriority(placementId, cacheKey, isCopyright);
        }
    }

    /**
     * Holds checkAndNotifyFinish and the waterfall failure until tryFinishAfterCache marks C2S
     * bidding done.
     */
    public void markC2sBiddingPending() {
        isFinishC2sBidding = false;
    }

    /**
     * Marks C2S bidding done. When there are no C2S requests and every placement unit is a
     * head-bidding unit, it forces callbackHBResult, which runs at most once. Example: placement
     * [A, B], head bidding [A, B] and no C2S requests forces the result.
     */
    public void tryFinishAfterCache(List<AdPlacement.AdUnit> c2sBiddingRequestList, List<AdPlacement.AdUnit> headBiddingAdUnitList) {
        this.isFinishC2sBidding = true;
        if (!c2sBiddingRequestList.isEmpty()) {
            return;
        }
        List<AdPlacement.AdUnit> allItemList = placement.getAdUnitList();
        for (AdPlacement.AdUnit adUnit : allItemList) {
            if (!headBiddingAdUnitList.contains(adUnit)) {
                return;
            }
        }
        callbackHBResult();
    }
}
