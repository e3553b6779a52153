/*
 * Holds process-wide switches read by network code; each is a static field that stays false until
 * the app sets it.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * Switches of single networks, set by the app before ads show.
 */
public class ExtraConfig {

    public static class Own {
        /**
         * No blurred first frame behind an own video.
         */
        public static boolean disableBlurImageBackgroud;
    }
}
