/*
 * A null object becomes the text "null" instead of an exception.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

public class StringUtil {

    public static String objectToString(Object object) {
        return String.valueOf(object);
    }
}
