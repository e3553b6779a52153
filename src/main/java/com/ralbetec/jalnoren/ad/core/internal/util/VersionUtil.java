/*
 * Turns dotted version strings into integers.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

public class VersionUtil {

    /**
     * A dotted version as one number, two digits a part after the first: "1.12.2" gives 11202.
     */
    public static int getVersionCode(String version) {
        int code = 0;
        for (String part : version.split("\\.")) {
            // A part that is not a number throws NumberFormatException; a part of 100 or more runs
            // into the previous part's digits.
            code = code * 100 + Integer.parseInt(part.trim());
        }
        return code;
    }
}
