/*
 * Holds remote config keys as compile-time string constants, copied into every caller.
 */
package com.jalnoren.config;

/** Keys of the remote configs. */
public final class ConfigConstants {
    /** The promo icons of the home page, a JSON array. */
    public static final String WelcomeScene_Push_Icon = "WelcomeScene_Push_Icon";

    private ConfigConstants() {
    }
}
