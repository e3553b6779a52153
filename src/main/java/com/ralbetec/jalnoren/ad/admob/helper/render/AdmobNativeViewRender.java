/*
 * Binds an Admob native ad to the views supplied by a BaseNativeView. prepare checks its inputs,
 * runs the base preparation and chooses a context. It then passes the ad object, the container
 * views, the inherited click list and a wrapped listener to renderAd. renderAd wraps or reuses a
 * NativeAdView, registers each asset view that exists on it and attaches a MediaView. Any
 * exception on this path is reported to the listener as a render exception instead of being
 * thrown.
 */
package com.ralbetec.jalnoren.ad.admob.helper.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralbetec.jalnoren.ad.admob.R;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.internal.render.BaseNativeViewRender;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广告View渲染器
 *
 */
public class AdmobNativeViewRender extends BaseNativeViewRender {

    public AdmobNativeViewRender(AdParam.Native param) {
        super(param);
    }

    @Override
    public int getLogoRes() {
        // Drawable used as the Admob badge on rendered ads.
        return R.drawable.ad_admob_ad_logo;
    }

    @Override
    public void prepare(Activity activity, BaseNativeView adContainerView,
            AdNativeBean nativeAd, ViewGroup container, IBaseNativeViewListener listener, int wrapHeightDp) {
        try {
            // When checkNull reports true, prepare stops before any base preparation or rendering.
            if (checkNull(activity, adContainerView, nativeAd, container, listener)) {
                return;
            }

            // The base preparation runs first, with the same arguments, before the Admob-specific
            // binding below.
            super.prepare(activity, adContainerView, nativeAd, container, listener, wrapHeightDp);

            // The SDK-wide context from JalnoRenAd is preferred, and the container's own context
            // is the fallback when that is null.
            Context context = JalnoRenAd.getInstance().getContext() != null ? JalnoRenAd.getInstance().getContext() : container.getContext();

            AdNativeContentBean adContentBean = nativeAd.getContent();

            int adMode = nativeAd.getMode();

            // Any of these may be null. renderAd wraps the root's first child when there is no ad
            // container, and it fails the render when there is no video layout.
            ViewGroup videoLayout = adContainerView.getVideoLayout();
            ViewGroup adContainer = adContainerView.getAdContainer();
            List<ImageView> imageViewList = adContainerView.getImageViewList();

            //可能传空
            renderAd(context, adContentBean.getObject(), container, adMode, adContainer, mClickViewList, videoLayout, imageViewList, getNativeViewCallback(listener), adContainerView);

        } catch (Exception e) {
            // A ClassCastException lands here too: renderAd throws one when the content object is
            // not a NativeAd or the ad container is not a NativeAdView.
            LogUtil.e(() -> "AdmobNativeViewRender prepare", e);
            if (listener != null) {
                listener.onAdRenderFail(CoreErrorCode.RENDER_EXCEPTION,
                        CoreErrorCode.getErrorMessage(CoreErrorCode.RENDER_EXCEPTION, StackTraceUtil.getString(e)));
            }
        }
    }

    /**
     * 将Admob广告绑定到广告容器内
     *
     * @param nativeAd                 Admob广告对象
     * @param rootContainer            外部根广告容器
     * @param needAddToContainerAdMode 广告显示模式
     * @param needAddToAdcontainer     需要将广告输入到该容器
     * @param clickViewList            创意区点击View列表
     * @param videoLayout              视频区容器
     * @param imageViewList            图片类广告图片容器列表
     * @param listener                 广告View监听器
     * @param adContainerView          便于统一处理回调通知，这里需要传递该参数
     */
    private void renderAd(Context context, Object nativeAd, ViewGroup rootContainer, int needAddToContainerAdMode,
                          ViewGroup needAddToAdcontainer, List<View> clickViewList, ViewGroup videoLayout, List<ImageView> imageViewList, IBaseNativeViewListener listener, BaseNativeView adContainerView) {

        // The content object must be a NativeAd; any other type throws here and reaches prepare's
        // catch block.
        NativeAd mNativeAd = (NativeAd) nativeAd;
        NativeAdView adView;
        // With no dedicated ad container, the root's first child is moved into a new NativeAdView
        // that takes its slot. For example, a root holding [content, X] becomes
        // [NativeAdView(content), X].
        if (needAddToAdcontainer == null) {
            // A missing or empty root leaves nothing to wrap, so the render fails with
            // NO_VIEW_TO_WRAP and nothing is bound.
            if (rootContainer == null || rootContainer.getChildCount() < 1) {
                if (listener != null) {
                    listener.onAdRenderFail(CoreErrorCode.NO_VIEW_TO_WRAP, "");
                }
                return;
            }
            View resBaseView = rootContainer.getChildAt(0);
            // The child is removed before it is re-added, because Android throws when a view that
            // already has a parent is added to another.
            rootContainer.removeViewAt(0);
            adView = new NativeAdView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adView.addView(resBaseView, params);
            rootContainer.addView(adView, 0);
        } else {
            // A supplied ad container must itself be a NativeAdView, otherwise this cast throws.
            adView = (NativeAdView) needAddToAdcontainer;
        }
        // Each asset view is registered only when the container view provides it; missing ones
        // stay unset on the NativeAdView.
        if (adContainerView.getTitleView() != null) {
            adView.setHeadlineView(adContainerView.getTitleView());
        }
        if (adContainerView.getDescView() != null) {
            adView.setBodyView(adContainerView.getDescView());
        }
        if (adContainerView.getCreativeView() != null) {
            adView.setCallToActionView(adContainerView.getCreativeView());
        }
        if (adContainerView.getIconView() != null) {
            adView.setIconView(adContainerView.getIconView());
        }
        if (adContainerView.getSourceView() != null) {
            adView.setAdvertiserView(adContainerView.getSourceView());
        }
        // Only the first image view is registered, and any further entries in the list are not
        // bound.
        if (imageViewList != null && !imageViewList.isEmpty()) {
            adView.setImageView(imageViewList.get(0));
        }

        // Null entries are removed from the list in place, so the caller's list (mClickViewList
        // from prepare) is changed.
        if (clickViewList != null) {
            for (Iterator<View> it = clickViewList.iterator(); it.hasNext(); ) {
                if (it.next() == null) {
                    it.remove();
                }
            }
        }


        // Only this branch calls setNativeAd, so without a video layout the ad is never bound to
        // adView.
        if (videoLayout != null) {
            changeVideoAndImageVisible(imageViewList, videoLayout, clickViewList, true);
            MediaView mediaView;

            // An existing MediaView is reused; otherwise videoLayout's children are replaced by a
            // new MediaView that fills it.
            if (videoLayout instanceof MediaView) {
                mediaView = (MediaView) videoLayout;
            } else {
                videoLayout.removeAllViews();
                mediaView = new MediaView(context);
                videoLayout.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The ad's media content is fed to the MediaView, whichever way it was obtained.
            mediaView.setMediaContent(mNativeAd.getMediaContent());
            // An empty click list gains videoLayout as its only entry; a non-empty list is left as
            // it is.
            if (clickViewList != null &&
                    clickViewList.isEmpty()) {
                clickViewList.add(videoLayout);
            } else if (clickViewList == null) {
                clickViewList = new ArrayList<>();
                clickViewList.add(videoLayout);
            }
            // The MediaView and every available asset view are registered before setNativeAd,
            // which is the last call.
            adView.setMediaView(mediaView);
            // bind event callback
            adView.setNativeAd(mNativeAd);
        }else{
            // Without a video layout, the failure is logged for this placement and reported as
            // SHOW_FAIL.
            LogUtil.eP(mPlacementId, () -> "AdMob广告需要videolayout容器存放指定的广告商View, 否则展示将无效");
            listener.onAdRenderFail(CoreErrorCode.SHOW_FAIL, "AdMob广告需要videolayout容器存放指定的广告商View, 否则无法展示");
        }

    }

}
