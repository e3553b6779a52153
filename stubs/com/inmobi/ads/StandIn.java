/*
 * Stand-in for the InMobi ads SDK (com.inmobi.ads), which cannot be had here: only the members the
 * InMobi adapter calls. Requests are answered on the main thread with a bid (1.0 unless a test sets
 * one for the placement id); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in's ad server: answers each placement's ad requests with its bid, or not at all while
 * a test has set its bid to null; counts the requests it gets.
 */
public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Long, Double> bids = new ConcurrentHashMap<>();
    private static final Map<Long, AtomicInteger> requests = new ConcurrentHashMap<>();
    private static final AtomicInteger creatives = new AtomicInteger();

    private StandIn() {
    }

    public static void setBid(long placementId, Double bid) {
        bids.put(placementId, bid == null ? Double.NaN : bid);
    }

    public static int requests(long placementId) {
        AtomicInteger count = requests.get(placementId);
        return count == null ? 0 : count.get();
    }

    /**
     * Sends an ad request; the answer comes on the main thread, unless the placement is silent.
     */
    static void request(long placementId, Answer answer) {
        requests.computeIfAbsent(placementId, id -> new AtomicInteger()).incrementAndGet();
        double bid = bids.getOrDefault(placementId, 1.0);
        if (!Double.isNaN(bid)) {
            AdMetaInfo info = new AdMetaInfo(bid, "creative-" + creatives.incrementAndGet());
            MAIN.post(() -> answer.onAnswer(info));
        }
    }

    /**
     * An ad's two-step load: what preload fetched goes to fetched, and load hands it to loaded
     * without a new request (or requests one when nothing was fetched).
     */
    static PreloadManager preloadManager(long placementId, Answer fetched, Answer loaded) {
        AdMetaInfo[] fetchedInfo = new AdMetaInfo[1];
        return new PreloadManager() {
            @Override
            public void preload() {
                request(placementId, info -> {
                    fetchedInfo[0] = info;
                    fetched.onAnswer(info);
                });
            }

            @Override
            public void load() {
                AdMetaInfo info = fetchedInfo[0];
                if (info != null) {
                    post(() -> loaded.onAnswer(info));
                } else {
                    request(placementId, loaded);
                }
            }
        };
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    interface Answer {
        void onAnswer(AdMetaInfo info);
    }
}
