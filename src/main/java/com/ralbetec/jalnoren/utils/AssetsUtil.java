/*
 * Reads a bundled asset into a string through one static helper; the class cannot be instantiated.
 */
package com.ralbetec.jalnoren.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Files bundled in the app's assets. */
public final class AssetsUtil {
    private AssetsUtil() {
    }

    /** The asset's text (UTF-8), or null when it can't be read. */
    public static String getAssetsString(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the return path and the exception
        // path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read reports the end, so the whole asset collects
            // in memory whatever its size.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // A missing asset and a read error both end in null after the stack trace is printed,
            // so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }
}
