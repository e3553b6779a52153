package com.jalnoren.utils;

/** Helpers for strings. */
public final class StringUtil {
    private StringUtil() {
    }

    /** The file name at the end of url's path, without query or fragment ("" for none). */
    public static String getFileName(String url) {
        if (url == null) return "";
        // For example, "a/b/c.png?x=1" is cut to "a/b/c.png", giving "c.png"; a URL that ends in
        // "/" gives "".
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
