/*
 * A static check that a path names a non-empty regular file; BBCommonHelp uses it to treat
 * zero-byte downloads as missing.
 */
package com.jalnoren.utils;

import java.io.File;

/** Files on the device. */
public final class BBFileUtil {
    private BBFileUtil() {
    }

    /** Whether path names a file that holds something. */
    public static boolean checkFile(String path) {
        if (path == null || path.isEmpty()) return false;
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
