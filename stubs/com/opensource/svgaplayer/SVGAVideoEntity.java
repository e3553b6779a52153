/*
 * Stand-in for the SVGA player's parsed animation: one still frame.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {
    final Bitmap frame;

    SVGAVideoEntity(Bitmap frame) {
        this.frame = frame;
    }
}
