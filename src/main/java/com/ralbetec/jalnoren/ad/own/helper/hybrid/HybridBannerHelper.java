/*
 * Banner ad helper on the shared native banner flow, with OwnNativeHelper as its native
 * implementation. When the banner closes, it calls release for the current placement id on the
 * shared VideoHelper and on AudioHelper.
 */
package com.ralbetec.jalnoren.ad.own.helper.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.apibase.util.AudioHelper;
import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeBannerHelper;
import com.ralbetec.jalnoren.ad.own.helper.OwnNativeHelper;

public class HybridBannerHelper extends BaseNativeBannerHelper {

    public HybridBannerHelper(Context context) {
        super(context);
    }

    /**
     * Each call builds a new OwnNativeHelper, so the base class gets this package's native
     * implementation rather than a shared instance.
     */
    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new OwnNativeHelper(context);
    }

    @Override
    public void callbackBannerClose(AdParam.Base base, IAdListener.BannerListener listener) {
        // Video release is called both before and after the base close callback; audio release is
        // called only after it.
        VideoHelper.getDefault().release(getPlacementId());
        super.callbackBannerClose(base, listener);
        VideoHelper.getDefault().release(getPlacementId());
        AudioHelper.getDefault().release(getPlacementId());
    }
}
