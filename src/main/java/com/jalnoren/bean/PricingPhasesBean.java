/*
 * Immutable holder for one Play Billing pricing phase, set only through the constructor.
 * priceAmountMicros counts millionths of the currency unit, so 1990000 means 1.99 in
 * priceCurrencyCode; billingPeriod is an ISO 8601 span such as P1M.
 */
package com.jalnoren.bean;

/** One pricing phase of a subscription offer. */
public class PricingPhasesBean {
    private final String formattedPrice;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;
    private final int billingCycleCount;
    private final String billingPeriod;

    public PricingPhasesBean(String formattedPrice, String priceCurrencyCode, long priceAmountMicros,
                             int billingCycleCount, String billingPeriod) {
        this.formattedPrice = formattedPrice;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
        this.billingCycleCount = billingCycleCount;
        this.billingPeriod = billingPeriod;
    }
}
