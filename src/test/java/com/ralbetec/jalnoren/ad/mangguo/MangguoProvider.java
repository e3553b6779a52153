/*
 * An ad provider whose loads never finish. createHelper picks the helper by param type: a splash
 * param gets a native-splash helper whose load only counts the request, and every other param gets
 * an interstitial helper. That helper runs the base load, counts it and reports the request, then
 * never reports a load or a failure. It answers a client-side price query at once, never counts as
 * loaded, and refuses every show.
 */
package com.ralbetec.jalnoren.ad.mangguo;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.BiddingResult;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test double found under MANGGUO's provider name: a network whose interstitials and splashes are
 * requested and never answer, for the waterfall's timeouts. Asked for a price, it answers 2.5.
 */
public class MangguoProvider extends BaseAdProvider {
    /**
     * Static and shared by every helper and test in the JVM, and never reset here.
     */
    public static final AtomicInteger requests = new AtomicInteger();

    @Override
    protected BaseHelper createHelper(Context context, AdParam.Base param) {
        if (param instanceof AdParam.Splash) {
            return new BaseNativeSplashHelper(context) {
                @Override
                public BaseNativeHelper getNativeHelper(Context ctx) {
                    // null, so the splash has no native helper.
                    return null;
                }

                @Override
                public void load(Context ctx, AdParam.Splash p, IAdListener.SplashListener listener) {
                    requests.incrementAndGet();
                }
            };
        }
        return new BaseInterstitialHelper(context) {
            @Override
            public void load(Context ctx, AdParam.Interstitial p, IAdListener.InterstitialListener listener) {
                // The base load runs first; callbackRequest then reports only the request, and
                // nothing reports a load or failure after it.
                super.load(ctx, p, listener);
                requests.incrementAndGet();
                callbackRequest(p, listener);
            }

            @Override
            public boolean getBiddingPrice(IC2sGetPriceParam param) {
                // The answer is synchronous: the listener gets the 2.5 price before this method
                // returns true.
                param.getListener().onC2SBidResult(BiddingResult.success(2.5, "creative", null, null));
                return true;
            }

            @Override
            public boolean show(Activity activity, AdNativeBean adNativeBean) {
                return false;
            }

            @Override
            public boolean isLoaded() {
                // Never loaded and never shown, so a waterfall that reaches this unit can only
                // move on after its timeout.
                return false;
            }
        };
    }

    @Override
    public String getVersion() {
        return "test";
    }
}
