package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map from key to timestamp. A later put for the same key replaces the earlier value,
 * and concurrent puts are allowed.
 */
public class TimestampStore {
    private static TimestampStore instance;

    //时间戳
    ConcurrentHashMap<String, Long> timestamps = new ConcurrentHashMap<>();

    private TimestampStore() {
    }

    public static synchronized TimestampStore getInstance() {
        if (instance == null) {
            instance = new TimestampStore();
        }
        return instance;
    }

    public void putTimestamp(String key, long timestamp) {
        timestamps.put(key, timestamp);
    }
}
