/*
 * Receives the SVGA parser's result for one view. On success it sets the decoded animation on the
 * view and starts it; on an error it does nothing. Subclasses only choose which view to use.
 */
package com.jalnoren.plugin.ninelogo.view;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/** Plays a decoded animation in its view; a failed decode leaves the view empty. */
abstract class SvgaViewCallback implements SVGAParser.ParseCompletion {
    private final SVGAImageView view;

    SvgaViewCallback(SVGAImageView view) {
        this.view = view;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        view.setVideoItem(videoItem);
        view.startAnimation();
    }

    @Override
    public void onError() {
    }
}
