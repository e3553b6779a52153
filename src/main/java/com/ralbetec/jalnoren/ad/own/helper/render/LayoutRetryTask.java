/*
 * Gives VideoLayoutListener a second, delayed chance on the UI thread, reading that listener's
 * shared fields. If the video layout now has a non-zero width and height, the video is shown with
 * its blurred background. If not, only the size is logged and no further retry is scheduled.
 */
package com.ralbetec.jalnoren.ad.own.helper.render;

import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

class LayoutRetryTask implements Runnable {
    final private VideoLayoutListener listener;

    LayoutRetryTask(VideoLayoutListener videoLayoutListener) {
        this.listener = videoLayoutListener;
    }

    @Override
    public void run() {
        if (listener.videoLayout == null) {
            return;
        }
        if (listener.videoLayout.getHeight() != 0 && listener.videoLayout.getWidth() != 0) {
            listener.renderer.showVideoWithBlurBackground(listener.blurBitmap, listener.videoLayout, listener.textureView);
        } else {
            LogUtil.iP(listener.renderer.placementId, () -> "handleVideo after postUiThread videoLayout height:" + listener.videoLayout.getHeight() + ",width:" + listener.videoLayout.getWidth());
        }
    }
}
