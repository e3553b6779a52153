/*
 * Stand-in for the magina autolayout sizing helper (not served here): sets a view's size as given,
 * in pixels, without scaling to the screen; a size of 0 leaves that side as it is.
 */
package com.superdo.magina.autolayout.util;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutUtil {
    private LayoutUtil() {
    }

    public static void adapterView4LL(View view, float width, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        if (width > 0) params.width = (int) width;
        if (height > 0) params.height = (int) height;
        view.setLayoutParams(params);
    }
}
