/*
 * Waits for the video container's first layout pass before adding the video view, because fitting
 * the video needs the container's real width and height. Its fields are read by LayoutRetryTask,
 * which gets one more try 200 ms later if the size is still zero.
 */
package com.ralbetec.jalnoren.ad.own.helper.render;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup videoLayout;
    final Bitmap blurBitmap;
    final TextureView textureView;
    final OwnNativeViewRender renderer;

    VideoLayoutListener(OwnNativeViewRender ownNativeViewRender, ViewGroup viewGroup, Bitmap bitmap, TextureView textureView) {
        this.renderer = ownNativeViewRender;
        videoLayout = viewGroup;
        blurBitmap = bitmap;
        this.textureView = textureView;
    }

    @Override
    public void onGlobalLayout() {
        if (videoLayout == null) {
            return;
        }
        if (videoLayout.getViewTreeObserver() != null) {
            // Removed before showing, so layout passes add the video view at most once, even
            // though adding it triggers a new layout.
            videoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (videoLayout.getHeight() != 0 && videoLayout.getWidth() != 0) {
            renderer.showVideoWithBlurBackground(blurBitmap, videoLayout, textureView);
        } else {
            LogUtil.iP(renderer.placementId, () -> "handleVideo after onGlobalLayout videoLayout height:" + videoLayout.getHeight() + ",width:" + videoLayout.getWidth());
            // Only one delayed retry is scheduled; LayoutRetryTask does not reschedule itself.
            ThreadHelper.postUiThread(new LayoutRetryTask(this), 200);
        }
    }
}
