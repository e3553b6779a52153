/*
 * Turns a throwable into its printed stack trace text, and logs the current call stack.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {

    public static String getString(Throwable throwable) {
        // A null throwable gives an empty string.
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Logs where the caller stands, in debug mode.
     */
    public static void printStack(String placementId) {
        // The Throwable is built only inside the supplier, so no trace is made outside debug mode.
        LogUtil.iP(placementId, "Stack", () -> getString(new Throwable("stack")));
    }
}
