/*
 * Stand-in for the SVGA player's parser (com.opensource.svgaplayer, a renderer that can't be had here).
 * It reads the asset as a still image: an asset that is missing or not an image ends in onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /**
     * Decodes on the calling thread and calls back before returning, while the SVGA parser decodes
     * in the background.
     */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        Bitmap frame = null;
        try (InputStream in = context.getAssets().open(name)) {
            frame = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
        }
        if (frame == null) {
            callback.onError();
        } else {
            callback.onComplete(new SVGAVideoEntity(frame));
        }
    }
}
