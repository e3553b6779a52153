/*
 * An immutable pair for BBMarketSDKManager.jumpMarket: the market package goes to the intent's
 * setPackage, and the app package into the details URI.
 */
package com.ralbetec.jalnoren.bbmarket.bean;

/**
 * An app's page to open in a market: the market app's package and the app's.
 */
public class JumpMarketData {
    private final String marketName;
    private final String packageName;

    public JumpMarketData(String marketName, String packageName) {
        this.marketName = marketName;
        this.packageName = packageName;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getPackageName() {
        return packageName;
    }
}
