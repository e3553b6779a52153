/*
 * Renders a network's native ad into the app's template views. A subclass builds on prepare, which
 * sets the title, description, button text and icon. prepare also loads image URLs into the
 * template's image views with Glide, rebuilds mClickViewList and shows the network's ad mark.
 * checkNull lets a subclass reject missing arguments with a render failure, and
 * getNativeViewCallback lets it call a listener without null checks. changeVideoAndImageVisible
 * switches between the video area and the images.
 */
package com.ralbetec.jalnoren.ad.core.internal.render;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders one network's native ad into the app's template. The base part puts the ad's texts and
 * images into the template's views, gathers the click views and shows the network's ad mark.
 */
public abstract class BaseNativeViewRender {
    protected String mPlacementId;
    public String mAdUnitId;
    /**
     * Rebuilt on every prepare and kept for a subclass to read.
     */
    protected List<View> mClickViewList = new ArrayList<>();

    public BaseNativeViewRender(AdParam.Native param) {
        // A null param leaves both ids null.
        mPlacementId = param == null ? null : param.getPlacementId();
        mAdUnitId = param == null ? null : param.getAdUnitId();
    }

    /**
     * The drawable of the network's ad mark; 0 for none.
     */
    public int getLogoRes() {
        return 0;
    }

    public void prepare(Activity activity, BaseNativeView nativeView, AdNativeBean nativeBean, ViewGroup container,
                        IBaseNativeViewListener listener, int wrappedFormat) {
        AdNativeContentBean content = nativeBean.getContent();
        setText(nativeView.getTitleView(), content.getTitle());
        setText(nativeView.getDescView(), content.getDescription());
        setText(nativeView.getCreativeView(), content.getBtnText());
        loadImage(nativeView.getIconView(), content.getIcon());
        // A video ad's material is its video, which the network's render plays.
        List<String> images = nativeBean.getMode() == 4 || content.getImgList() == null ? new ArrayList<>() : content.getImgList();
        // Example: three image URLs and one template image view load only the first URL. Mode 4,
        // or no image list, loads none and leaves the image views as they are.
        for (int i = 0; i < Math.min(images.size(), nativeView.getImageViewList().size()); i++) {
            loadImage(nativeView.getImageViewList().get(i), images.get(i));
        }
        // Cleared first so a second prepare does not add the same views twice.
        mClickViewList.clear();
        if (nativeView.getToLandingPageClickViewList() != null) {
            mClickViewList.addAll(nativeView.getToLandingPageClickViewList());
        } else {
            // Without the template's own list, the title, description, button, icon and all image
            // views take clicks.
            mClickViewList.add(nativeView.getTitleView());
            mClickViewList.add(nativeView.getDescView());
            mClickViewList.add(nativeView.getCreativeView());
            mClickViewList.add(nativeView.getIconView());
            mClickViewList.addAll(nativeView.getImageViewList());
        }
        // A template without a view leaves no click view for it.
        mClickViewList.removeIf(view -> view == null);
        // The mark is set only when the subclass gives a drawable and the template's logo view is
        // an image view; otherwise the logo view's visibility is left as it is.
        if (getLogoRes() != 0 && nativeView.getLogoView() instanceof ImageView) {
            ((ImageView) nativeView.getLogoView()).setImageResource(getLogoRes());
            nativeView.getLogoView().setVisibility(View.VISIBLE);
        }
    }

    private static void setText(View view, String text) {
        // A null text keeps whatever the view already shows.
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Loads the image at the URL into the view, when both are there.
     */
    private static void loadImage(View view, String url) {
        if (view instanceof ImageView && !TextUtils.isEmpty(url)) {
            // Glide loads the image asynchronously and binds the request to the lifecycle of the
            // view's host.
            Glide.with(view).load(url).into((ImageView) view);
        }
    }

    /**
     * True, after telling the listener, when something to render with is missing.
     */
    protected boolean checkNull(Activity activity, BaseNativeView nativeView, AdNativeBean nativeBean, ViewGroup container,
                                IBaseNativeViewListener listener) {
        // The listener is told RENDER_ARGUMENT_NULL with the matching message; with no listener
        // the check still returns true.
        if (activity == null || nativeView == null || nativeBean == null || nativeBean.getContent() == null || container == null) {
            if (listener != null) {
                listener.onAdRenderFail(CoreErrorCode.RENDER_ARGUMENT_NULL, CoreErrorCode.getErrorMessage(CoreErrorCode.RENDER_ARGUMENT_NULL, ""));
            }
            return true;
        }
        return false;
    }

    /**
     * The listener, or one that ignores the events when there is none.
     */
    protected IBaseNativeViewListener getNativeViewCallback(IBaseNativeViewListener listener) {
        if (listener != null) {
            return listener;
        }
        // A new no-op listener is made on each call.
        return new IBaseNativeViewListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdRenderFail(int code, String msg) {
            }
        };
    }

    /**
     * Shows the video area and hides the images, or the other way round.
     */
    protected void changeVideoAndImageVisible(List<ImageView> imageViews, ViewGroup videoLayout, List<View> clickViews, boolean showVideo) {
        // A missing video layout or a null image view is skipped.
        if (videoLayout != null) {
            videoLayout.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        }
        if (imageViews != null) {
            for (ImageView imageView : imageViews) {
                if (imageView != null) {
                    imageView.setVisibility(showVideo ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * No-op hooks for a subclass to override.
     */
    public void pause() {
    }

    public void resume() {
    }
}
