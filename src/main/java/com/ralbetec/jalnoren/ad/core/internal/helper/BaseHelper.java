/*
 * Holds what every format's helper shares: the context, the param of the current load, the unit
 * the mediation assigned and the tracking info. Format subclasses store their param through
 * setBaseParam when loading, after which getPlacementId and adInfo reflect it. adInfo pairs the
 * unit with getAdNativeBeanList, which is empty here and filled by native helpers. The lifecycle
 * and bidding hooks do nothing by default, so a network overrides only what it supports. Refused
 * or failed shows go through callbackRenderFail, which also counts the failure against the unit.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.BiddingResult;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.strategy.manager.limit.FailLimitManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One network's loader of one ad: the mediation drives it and reads its unit and tracking info.
 * The callbacks below tell the listener of the load, which may be any format's.
 */
public abstract class BaseHelper {
    /**
     * Public and may be null; callbackRenderFail skips the failure count when it is.
     */
    public Context mContext;
    /**
     * Null until a format's load calls setBaseParam, and getPlacementId returns null until then.
     */
    private AdParam.Base baseParam;
    private AdPlacement.AdUnit adUnit;
    /**
     * Null until setTrackingInfo is called; while it is null, failed shows are still reported but
     * not counted.
     */
    private AdTrackInfo trackingInfo;

    public BaseHelper(Context context) {
        mContext = context;
    }

    public abstract boolean isLoaded();

    /**
     * destroy hands off to destroyAd, the hook subclasses override, so callers need only destroy.
     */
    public void destroy() {
        destroyAd();
    }

    protected void destroyAd() {
    }

    public void destroyAdBeforeLoad() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Asks the network for a price for this param; false when the network has no such request.
     */
    public boolean getBiddingPrice(IC2sGetPriceParam param) {
        return false;
    }

    public void setBiddingResult(AdBiddingResult result) {
    }

    public void setBiddingPrice(float price) {
    }

    public AdPlacement.AdUnit getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(AdPlacement.AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public String getPlacementId() {
        return baseParam == null ? null : baseParam.getPlacementId();
    }

    /**
     * The ad objects of the last load; none for formats without them.
     */
    public List<AdNativeBean> getAdNativeBeanList() {
        // A new empty list on each call, so adding to it changes nothing this helper keeps.
        return new ArrayList<>();
    }

    protected void setBaseParam(AdParam.Base param) {
        baseParam = param;
    }

    /**
     * Built fresh on every callback, so each event carries the unit and beans current at that
     * moment.
     */
    protected BAdInfo adInfo() {
        return new BAdInfo(adUnit, getAdNativeBeanList());
    }

    public void callbackRequest(AdParam.Base param, IAdListener listener) {
        // Only BaseListener has onRequest; any other listener gets no request event.
        if (listener instanceof IAdListener.BaseListener) {
            ((IAdListener.BaseListener) listener).onRequest(param.getAdProviderType());
        }
    }

    public void callbackRequestFail(AdParam.Base param, IAdListener listener, int code) {
        // Takes the message from CoreErrorCode, with an empty default.
        callbackRequestFail(param, listener, code, CoreErrorCode.getErrorMessage(code, ""));
    }

    public void callbackRequestFail(AdParam.Base param, IAdListener listener, int code, String msg) {
        // A bidding listener has no failure callback of its own, so the failure is sent as a
        // failed bid result whose text joins code and message with a colon: code 3 with message x
        // gives "3:x".
        if (listener instanceof IAdListener.BaseListener) {
            ((IAdListener.BaseListener) listener).onRequestFail(param.getAdProviderType(), code, msg);
        } else if (listener instanceof IAdListener.IBiddingListener) {
            ((IAdListener.IBiddingListener) listener).onC2SBidResult(BiddingResult.fail(code + ":" + msg));
        }
    }

    public void callbackRenderFail(AdParam.Base param, IAdListener listener, int code) {
        callbackRenderFail(param, listener, code, CoreErrorCode.getErrorMessage(code, ""));
    }

    /**
     * A show that failed counts toward the unit's hourly show-failure limit.
     */
    public void callbackRenderFail(AdParam.Base param, IAdListener listener, int code, String msg) {
        // Copied into a local so the work-thread task counts against this info even if
        // setTrackingInfo replaces it in the meantime.
        AdTrackInfo info = trackingInfo;
        if (info != null && mContext != null) {
            // The count is written on the work thread, off the caller's thread, keyed by format,
            // placement and unit.
            ThreadHelper.postWorkThread(() -> FailLimitManager.getInstance(mContext)
                    .recordSourceShow(info.getFormat(), info.getPlacementId(), info.getAdUnitId()));
        }
        // Only BaseListener receives onRenderFail; for any other listener the failure is counted
        // but not reported.
        if (listener instanceof IAdListener.BaseListener) {
            ((IAdListener.BaseListener) listener).onRenderFail(param.getAdProviderType(), adInfo(), code, msg);
        }
    }

    /**
     * Refuses a show, telling the listener why, when the activity is gone or nothing is loaded.
     */
    public boolean checkShowLimit(Activity activity, AdParam.Base param, IAdListener listener, AdNativeBean adNativeBean) {
        // True means the show is refused and already reported, so the caller just returns. The
        // order matters: a gone activity is reported as NO_ACTIVITY even when nothing is loaded.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            callbackRenderFail(param, listener, CoreErrorCode.NO_ACTIVITY);
            return true;
        }
        if (!isLoaded()) {
            callbackRenderFail(param, listener, CoreErrorCode.NOT_LOADED);
            return true;
        }
        return false;
    }

    /**
     * As checkShowLimit, and refuses a missing container too.
     */
    public boolean checkShowLimitWithContainer(Activity activity, AdParam.Base param, IAdListener listener, ViewGroup container, AdNativeBean adNativeBean) {
        // The container is checked first, so a missing container is reported ahead of a missing
        // activity or an unloaded ad.
        if (container == null) {
            callbackRenderFail(param, listener, CoreErrorCode.NO_CONTAINER);
            return true;
        }
        return checkShowLimit(activity, param, listener, adNativeBean);
    }

    public AdTrackInfo getTrackingInfo() {
        return trackingInfo;
    }

    public void setTrackingInfo(AdTrackInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }
}
