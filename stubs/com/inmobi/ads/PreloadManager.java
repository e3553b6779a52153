/*
 * Stand-in for the InMobi ads SDK (com.inmobi.ads), which cannot be had here: only the members the
 * InMobi adapter calls. Requests are answered on the main thread with a bid (1.0 unless a test sets
 * one for the placement id); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.inmobi.ads;

/**
 * An ad's two-step load: preload fetches the ad and reports its bid, load then makes the fetched
 * ad ready without a new request.
 */
public interface PreloadManager {
    void preload();

    void load();
}
