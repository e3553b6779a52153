/*
 * Holds the outcome of one bidding round for a network: whether it won, its price, the second
 * price, a loss reason code and the winning provider, each filled in through its setter. The
 * static getLossReson turns a reason code into a short label, useful for logs.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

/**
 * The mediation's win or loss notice to a bidding network.
 */
public class AdBiddingResult {
    private boolean win;
    private float price;
    private float secondPrice;
    private int lossReason;
    private AdProviderType winAdProviderType;

    /**
     * 1 a higher bid won, 2 no answer in time, 3 the load failed or was not made, 4 under the
     * floor price, 5 the price request failed, 6 under the floor before the load, 7 other.
     */
    public static String getLossReson(int lossReason) {
        switch (lossReason) {
            case 1:
                return "1:lower price";
            case 2:
                return "2:timeout";
            case 3:
                return "3:load fail";
            case 4:
                return "4:floor price";
            case 5:
                return "5:price request fail";
            case 6:
                return "6:bidding floor price";
            case 7:
                return "7:other";
            default:
                // Codes outside 1 to 7 fall through to their bare number, so 9 gives "9" and 0,
                // the field's unset value, gives "0".
                return String.valueOf(lossReason);
        }
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSecondPrice(float secondPrice) {
        this.secondPrice = secondPrice;
    }

    public void setLossReason(int lossReason) {
        this.lossReason = lossReason;
    }

    public void setWinAdProviderType(AdProviderType winAdProviderType) {
        this.winAdProviderType = winAdProviderType;
    }
}
