/*
 * Stand-in for the InMobi ads SDK (com.inmobi.ads), which cannot be had here: only the members the
 * InMobi adapter calls. Requests are answered on the main thread with a bid (1.0 unless a test sets
 * one for the placement id); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.inmobi.ads;

/**
 * What the ad server answered for one ad: its bid and creative.
 */
public class AdMetaInfo {
    private final double bid;
    private final String creativeId;

    AdMetaInfo(double bid, String creativeId) {
        this.bid = bid;
        this.creativeId = creativeId;
    }

    public double getBid() {
        return bid;
    }

    public String getCreativeID() {
        return creativeId;
    }
}
