/*
 * Decodes bitmaps from the app's assets.
 */
package com.jalnoren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnoren.app.App;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The image at an asset path, or null when it can't be read. */
    public static Bitmap getBitmapFromAssets(String path) {
        try (InputStream in = App.get().getAssets().open(path)) {
            // decodeStream gives null for data it cannot decode, so a caller sees null for a bad
            // image as well as a missing one. The stream is closed either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
