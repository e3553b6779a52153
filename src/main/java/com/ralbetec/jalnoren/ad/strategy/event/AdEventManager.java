/*
 * Process-wide singleton exposing one AdEventHandler. getInstance always returns the same manager,
 * and getEventHandler always returns the same handler. That handler is built from the interface's
 * default methods, all of which have empty bodies.
 */
package com.ralbetec.jalnoren.ad.strategy.event;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

/**
 * The app's hook on the ad events of every placement: waterfall requests, fills, failures, shows,
 * interstitial closes and splash skips.
 */
public class AdEventManager {
    private static final AdEventManager instance = new AdEventManager();
    /**
     * The anonymous class overrides nothing, so each event call on it runs an empty default
     * method.
     */
    private final AdEventHandler eventHandler = new AdEventHandler() {
    };

    public interface AdEventHandler {
        default void waterFallRequest(String placementId) {
        }

        /**
         * @param reason 0 the unit failed, 1 it timed out, 2 it was destroyed
         */
        default void fail(AdParam.Base param, AdPlacement.AdUnit adUnit, int reason, String error, long costMs) {
        }

        default void fill(AdParam.Base param, AdPlacement.AdUnit adUnit, long costMs) {
        }

        default void requestShow(AdParam.Base param, AdPlacement.AdUnit adUnit) {
        }

        default void interstitialClose(AdParam.Base param) {
        }

        default void splashSkip(AdParam.Base param, AdPlacement.AdUnit adUnit) {
        }
    }

    public static AdEventManager getInstance() {
        return instance;
    }

    public AdEventHandler getEventHandler() {
        return eventHandler;
    }
}
