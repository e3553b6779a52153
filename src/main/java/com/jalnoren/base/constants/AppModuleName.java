/*
 * String constants; as compile-time constants they are copied into callers, so changing a value
 * requires recompiling the code that uses it.
 */
package com.jalnoren.base.constants;

/** The names modules are registered under in ModuleManager. */
public final class AppModuleName {
    public static final String Shop = "Shop";
    public static final String GooglePlayPurchases = "GooglePlayPurchases";
    public static final String GoogleAd = "GoogleAd";
    public static final String NineLogo = "NineLogo";
    public static final String MagicView = "MagicView";
    public static final String AdBase = "AdBase";

    private AppModuleName() {
    }
}
