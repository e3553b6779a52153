/*
 * Binds a loaded InMobi native ad to the app's native view template, and reports a failure to the
 * native view callback instead of throwing.
 */
package com.ralbetec.jalnoren.ad.inmobi.helper.render;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiNative;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

/**
 * Draws an InMobi native ad into the app's template: the ad's primary view goes into the video
 * area (or the ad container), and a tap on a click view opens the ad's landing page. Impressions
 * and clicks come back through the helper's listener.
 */
public class InMobiNativeRenderer extends BaseNativeViewRender {

    public InMobiNativeRenderer(AdParam.Native param) {
        super(param);
    }

    @Override
    public void prepare(Activity activity, BaseNativeView nativeView, AdNativeBean nativeBean, ViewGroup container,
                        IBaseNativeViewListener listener, int wrappedFormat) {
        if (checkNull(activity, nativeView, nativeBean, container, listener)) {
            return;
        }
        try {
            // The base preparation runs first; mClickViewList and mPlacementId are read only after
            // it.
            super.prepare(activity, nativeView, nativeBean, container, listener, wrappedFormat);
            // A content object of another type throws ClassCastException, which the catch below
            // reports as a render exception.
            InMobiNative nativeAd = (InMobiNative) nativeBean.getContent().getObject();
            ViewGroup videoLayout = nativeView.getVideoLayout();
            // The template's video area is used when it has one; the ad container is the fallback.
            ViewGroup target = videoLayout != null ? videoLayout : nativeView.getAdContainer();
            if (target == null) {
                LogUtil.eP(mPlacementId, () -> "InMobi native ads need a videoLayout or adContainer for their view");
                getNativeViewCallback(listener).onAdRenderFail(CoreErrorCode.NO_VIEW_TO_WRAP, CoreErrorCode.getErrorMessage(CoreErrorCode.NO_VIEW_TO_WRAP, ""));
                return;
            }
            // Before layout the container's width is 0, so the screen width is used: an unmeasured
            // container on a 1080-pixel-wide screen asks for a 1080-pixel view.
            int width = container.getWidth() > 0 ? container.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
            // Clearing first stops a repeated prepare from stacking a second primary view on the
            // target.
            target.removeAllViews();
            target.addView(nativeAd.getPrimaryViewOfWidth(activity, null, target, width));
            changeVideoAndImageVisible(nativeView.getImageViewList(), videoLayout, mClickViewList, true);
            for (View clickView : mClickViewList) {
                if (clickView != null) {
                    // Replaces any click listener already set on these views.
                    clickView.setOnClickListener(v -> nativeAd.reportAdClickAndOpenLandingPage());
                }
            }
        } catch (Exception e) {
            LogUtil.e(() -> "InMobiNativeRenderer prepare", e);
            getNativeViewCallback(listener).onAdRenderFail(CoreErrorCode.RENDER_EXCEPTION, CoreErrorCode.getErrorMessage(CoreErrorCode.RENDER_EXCEPTION, StackTraceUtil.getString(e)));
        }
    }
}
