/*
 * Calls a public static no-argument method by class and method name; any lookup or invocation
 * failure is thrown to the caller.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

public class ReflectUtil {

    public static Object invokeStaticMethod(String className, String methodName) throws Exception {
        return Class.forName(className).getMethod(methodName).invoke(null);
    }
}
