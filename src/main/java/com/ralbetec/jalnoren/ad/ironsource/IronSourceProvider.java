/*
 * Adapts the IronSource mediation SDK to the provider framework. createHelper starts the SDK once,
 * then picks the LevelPlay banner or interstitial helper by the param's class. startSdk registers
 * a single impression-data listener before init. That listener looks up the callbacks registered
 * under the impression's instance id and hands each one the impression's revenue. Callbacks live
 * in a static map shared by every provider instance, so a registration stays until
 * removeShowRevenueCallback drops it.
 */
package com.ralbetec.jalnoren.ad.ironsource;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.unitylevelplay.helper.LevelPlayBannerHelper;
import com.ralbetec.jalnoren.ad.unitylevelplay.helper.LevelPlayInterstitialHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IronSource (LevelPlay) adapter: banners (floating ones too) and interstitials (and
 * full-screen videos). The SDK is started with the unit's app key before the first helper; the
 * revenue of each impression goes to the callbacks that the loaded ads registered under the
 * instance that filled them.
 */
public class IronSourceProvider extends BaseAdProvider {
    /**
     * Maps an instance id to its revenue callbacks. The copy-on-write lists let the impression
     * listener iterate while callbacks are added or removed on another thread.
     */
    private static final Map<String, List<ShowRevenueCallback>> showRevenueCallbacks = new ConcurrentHashMap<>();
    /**
     * Guarded by startSdk's class lock. It is set before the listener is added, so a second caller
     * never registers a second listener or calls init again.
     */
    private static boolean sdkStarted;

    /**
     * Takes the revenue of a shown ad.
     */
    public interface ShowRevenueCallback {
        void onShowRevenue(double showRevenue);
    }

    /**
     * Null ids or callbacks are ignored. The same callback added twice is called twice for each
     * impression.
     */
    public static void addShowRevenueCallback(String instanceId, ShowRevenueCallback callback) {
        if (instanceId != null && callback != null) {
            showRevenueCallbacks.computeIfAbsent(instanceId, id -> new CopyOnWriteArrayList<>()).add(callback);
        }
    }

    /**
     * The instance's list stays in the map even after its last callback is removed.
     */
    public static void removeShowRevenueCallback(String instanceId, ShowRevenueCallback callback) {
        List<ShowRevenueCallback> callbacks = instanceId == null ? null : showRevenueCallbacks.get(instanceId);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    private static synchronized void startSdk(Context context, String appKey) {
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        // One listener serves every instance. An impression whose instance id has no list is
        // passed over.
        IronSource.addImpressionDataListener(data -> {
            List<ShowRevenueCallback> callbacks = showRevenueCallbacks.get(data.getInstanceId());
            if (callbacks != null) {
                for (ShowRevenueCallback callback : callbacks) {
                    callback.onShowRevenue(data.getRevenue());
                }
            }
        });
        IronSource.init(context, appKey);
    }

    @Override
    protected BaseHelper createHelper(Context context, AdParam.Base param) {
        // The app key of the first param to get here wins; later params with another key don't
        // restart the SDK.
        startSdk(context, param.getAppKey());
        if (param instanceof AdParam.Banner) {
            return new LevelPlayBannerHelper(context);
        }
        if (param instanceof AdParam.Interstitial) {
            return new LevelPlayInterstitialHelper(context);
        }
        // Any other format gets no helper from this provider.
        return null;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
