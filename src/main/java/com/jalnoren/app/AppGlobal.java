/*
 * Holds one process-wide static flag; the private constructor blocks instances.
 */
package com.jalnoren.app;

/** App-wide flags. */
public final class AppGlobal {
    /** True once the game engine's activity is up, so overlays drawn over it remove themselves. */
    public static boolean preLoadEngine;

    private AppGlobal() {
    }
}
