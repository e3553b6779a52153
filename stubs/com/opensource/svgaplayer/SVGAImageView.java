/*
 * Stand-in for the SVGA player's view: an ImageView that shows the entity's still frame.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem != null) {
            // Only the still frame shows here, while SVGA plays the animation.
            setImageBitmap(videoItem.frame);
        }
    }
}
