package com.jalnoren.base.constants;

/** The names modules are registered under in ModuleManager. */
public final class AppModuleName {
    public static final String Shop = "Shop";
    public static final String GooglePlayPurchases = "GooglePlayPurchases";
    public static final String GoogleAd = "GoogleAd";
    public static final String NineLogo = "NineLogo";

    private AppModuleName() {
    }
}
