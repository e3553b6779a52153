/*
 * Defines the callbacks a native helper makes for a rendered ad: show, click, close, and render
 * failure with a code.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * The events of a native ad rendered into the app's views.
 */
public interface IBaseNativeViewListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdRenderFail(int code, String msg);
}
