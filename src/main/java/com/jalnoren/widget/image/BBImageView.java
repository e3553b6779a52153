/*
 * Only passes through the Context-and-AttributeSet constructor that layout inflation calls, so
 * this SVGA view can be declared in XML layouts.
 */
package com.jalnoren.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

/** An image view that also plays SVGA animations. */
public class BBImageView extends SVGAImageView {
    public BBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
