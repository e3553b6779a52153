/*
 * Blurs cheaply by dropping detail in a downscale and smoothing it back with filtering. The output
 * takes the requested size, not the input's.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.graphics.Bitmap;

/**
 * Blurs a picture by shrinking it to a sixteenth and stretching it back with filtering.
 */
public class ImageBlurUtil {
    private static final int SCALE = 16;

    /**
     * The picture blurred, at the given size.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int width, int height) {
        // Integer division with a floor of 1 keeps small sizes valid. For example, 100x40 shrinks
        // to 6x2 and 10x10 to 1x1, and both are stretched back to the requested size.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
