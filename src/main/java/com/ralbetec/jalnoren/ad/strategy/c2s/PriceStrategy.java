/*
 * Runs one client-side price round over config.adUnits. start records each distinct non-null unit
 * in pending under the object's lock, then asks each unit's provider helper for a price through
 * getBiddingPrice on the UI thread. Every answer, exception or refusal goes to onResult, which
 * removes the unit from pending and reports it to the listener as a one-unit success or failure.
 * onTimeout fails every unit still pending at once. finishIfDone fires onFinish the first time
 * pending is empty, so answers that arrive after a timeout are dropped.
 */
package com.ralbetec.jalnoren.ad.strategy.c2s;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.BiddingResult;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks each unit's network helper for its price. A priced unit takes the price and is passed on as
 * a success, an unpriced one as a failure with the reason in its bidding error; units without an
 * answer at the timeout fail with "biddingResult timeout". onFinish comes once, when no unit is left.
 */
public class PriceStrategy extends C2sStrategyBase {
    /**
     * Units still waiting. Removing a unit from here, in onResult or onTimeout, is what makes each
     * unit reported exactly once.
     */
    private final List<AdPlacement.AdUnit> pending = new ArrayList<>();
    private C2sStrategyListener listener;
    /**
     * Set once by finishIfDone, so onFinish fires only once even if onTimeout runs after every
     * result is in.
     */
    private boolean finished;

    public PriceStrategy(C2sRequestParams config) {
        super(config);
    }

    public void start(C2sStrategyListener listener) {
        // Set before any unit enters pending, so every result handler that finds a pending unit
        // also finds the listener.
        this.listener = listener;
        List<AdPlacement.AdUnit> units = new ArrayList<>();
        synchronized (this) {
            for (AdPlacement.AdUnit unit : config.adUnits) {
                // Nulls and duplicates (by equals) are skipped. For example, [A, null, A, B] asks
                // only A and B.
                if (unit != null && !pending.contains(unit)) {
                    pending.add(unit);
                    units.add(unit);
                }
            }
        }
        // Networks are asked on the UI thread, as their loads are.
        ThreadHelper.postUiThread(() -> {
            for (AdPlacement.AdUnit unit : units) {
                requestPrice(unit);
            }
        });
        synchronized (this) {
            // Covers an empty or all-null unit list: nothing is pending, so onFinish comes at once
            // instead of waiting for the timeout.
            finishIfDone();
        }
    }

    private void requestPrice(AdPlacement.AdUnit unit) {
        Context context = config.context;
        // With a mediation manager, the param comes from it. Otherwise it is cloned from the
        // load's param and filled with this unit's values.
        AdParam.Base param = config.mediationManager != null ? config.mediationManager.getParamForC2s(unit) : createParam(unit);
        BaseAdProvider provider = AdProviderLoader.loadAdProvider(context, unit.getAdProviderType());
        // If either the provider or the param is missing, there is no helper, and the unit fails
        // with "<type> Adapter does not exist".
        BaseHelper helper = provider == null || param == null ? null : provider.getBaseHelper(context, param);
        if (helper == null) {
            onResult(unit, BiddingResult.fail(unit.getAdProviderType() + " Adapter does not exist"));
            return;
        }
        // The helper calls this when it has a price. onResult ignores any answer after the first
        // one for the unit.
        IAdListener.IBiddingListener biddingListener = result -> onResult(unit, result);
        boolean asked;
        try {
            asked = helper.getBiddingPrice(new IC2sGetPriceParam() {
                @Override
                public AdParam.Base getParam() {
                    return param;
                }

                @Override
                public IAdListener.IBiddingListener getListener() {
                    return biddingListener;
                }

                @Override
                public Context getContext() {
                    return context;
                }
            });
        } catch (Throwable t) {
            // A helper that throws fails the unit with the exception's message, or "null" when the
            // message is null.
            onResult(unit, BiddingResult.fail(String.valueOf(t.getMessage())));
            return;
        }
        // false means the network can't quote a price. true means the answer will come later
        // through biddingListener.
        if (!asked) {
            onResult(unit, BiddingResult.fail(unit.getAdProviderType() + " does not support getBiddingPrice"));
        }
    }

    /**
     * Returns null when there is no load context or no param, and requestPrice turns that into the
     * missing-adapter failure.
     */
    private AdParam.Base createParam(AdPlacement.AdUnit unit) {
        if (config.loadContext == null || config.loadContext.getParam() == null) {
            return null;
        }
        // Cloned so the per-unit settings below don't change the load's own param.
        AdParam.Base param = config.loadContext.getParam().clone();
        param.setAdProviderType(unit.getAdProviderType());
        param.setAppId(unit.getAppId());
        param.setAdUnitId(unit.getUnitId());
        param.setAppKey(unit.getAppKey());
        param.setHybridType(unit.getHybridType());
        // The unit's current price becomes the param's reserve price.
        param.setReservePrice(unit.getPrice());
        param.setIndependentC2S(true);
        return param;
    }

    private synchronized void onResult(AdPlacement.AdUnit unit, BiddingResult result) {
        // Returns false for a unit already reported or timed out, so its later answer is dropped.
        if (!pending.remove(unit)) {
            return;
        }
        if (result != null && result.isSuccess()) {
            // The bid overwrites the unit's price as a float; for example, a bid of 1.234 becomes
            // a price of 1.234f.
            unit.setPrice((float) result.getBid());
            listener.onSuccess(Collections.singletonList(unit));
        } else {
            unit.setBiddingErrorMsg(result == null ? "biddingResult is null" : result.getMessage());
            listener.onFailure(Collections.singletonList(unit));
        }
        finishIfDone();
    }

    /**
     * Called when the round's time is up. After onFinish has fired it does nothing.
     */
    public synchronized void onTimeout() {
        if (finished) {
            return;
        }
        List<AdPlacement.AdUnit> timedOut = new ArrayList<>(pending);
        pending.clear();
        for (AdPlacement.AdUnit unit : timedOut) {
            unit.setBiddingErrorMsg("biddingResult timeout");
        }
        if (!timedOut.isEmpty()) {
            // All late units go to the listener in one failure call.
            listener.onFailure(timedOut);
        }
        // pending is now empty, so this ends the round.
        finishIfDone();
    }

    /**
     * Callers must hold this object's lock, since pending and finished are shared with the
     * UI-thread results.
     */
    private void finishIfDone() {
        if (!finished && pending.isEmpty() && listener != null) {
            finished = true;
            listener.onFinish();
        }
    }
}
