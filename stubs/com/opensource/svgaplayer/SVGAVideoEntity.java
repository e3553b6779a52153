/*
 * Stand-in for the SVGA player's parsed animation: one still frame.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    final Bitmap frame;
    /** The canvas size: the frame's. */
    public final SVGARect videoSize;
    public boolean antiAlias;

    SVGAVideoEntity(Bitmap frame) {
        this.frame = frame;
        videoSize = new SVGARect(frame.getWidth(), frame.getHeight());
    }
}
