/*
 * Converts dp sizes to pixels.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class ScreenUtil {

    /**
     * dp to pixels at the device's density, rounded.
     */
    public static int dip2px(Context context, int dp) {
        // Example: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
