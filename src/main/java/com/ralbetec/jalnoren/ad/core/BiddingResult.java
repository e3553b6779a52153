/*
 * Holds the immutable result of a price request, built only through the success and fail
 * factories.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * A network's answer to a client-side price request.
 */
public class BiddingResult {
    private final boolean success;
    private final double bid;
    private final String message;

    private BiddingResult(boolean success, double bid, String message) {
        this.success = success;
        this.bid = bid;
        this.message = message;
    }

    public static BiddingResult success(double bid, String creativeId, Object extra, Object extra2) {
        // A success carries the bid and a null message.
        return new BiddingResult(true, bid, null);
    }

    public static BiddingResult fail(String message) {
        // A failure reports a bid of 0, so callers should check isSuccess before reading getBid.
        return new BiddingResult(false, 0, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public double getBid() {
        return bid;
    }

    public String getMessage() {
        return message;
    }
}
