/*
 * Keeps one Entry per placement id in a concurrent map, and AudioHelper and VideoHelper each own
 * an instance. create replaces any old entry and prepares asynchronously. The prepared callback
 * reads the playing wish set by create, pause or start. release removes the entry before freeing
 * its player, so later lookups find none.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.media.MediaPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android's players, one a placement. A player starts once prepared if it is wanted playing then;
 * pause and start only change that wish until it is prepared.
 */
class MediaPlayers {
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    /**
     * prepared becomes true only in the prepared callback, and playing is the wish that this
     * callback and pause or start read.
     */
    static class Entry {
        final MediaPlayer player = new MediaPlayer();
        boolean prepared;
        boolean playing;
    }

    /**
     * A new player for the placement, in place of its old one; it plays the source once prepared
     * when autoPlay is set.
     */
    Entry create(String placementId, String source, boolean autoPlay, MediaPlayer.OnCompletionListener listener) {
        // Releasing first frees the placement's previous player before the new one takes its key.
        release(placementId);
        Entry entry = new Entry();
        entry.playing = autoPlay;
        entries.put(placementId, entry);
        try {
            entry.player.setDataSource(source);
            entry.player.setOnCompletionListener(listener);
            // The callback holds this entry, so it starts the player only if the wish is still on
            // when preparing ends.
            entry.player.setOnPreparedListener(mp -> {
                entry.prepared = true;
                if (entry.playing) {
                    mp.start();
                }
            });
            entry.player.prepareAsync();
        } catch (Exception e) {
            // On a setup error the half-built entry is removed and released, and the caller gets
            // null.
            release(placementId);
            return null;
        }
        return entry;
    }

    Entry get(String placementId) {
        return placementId == null ? null : entries.get(placementId);
    }

    void pause(String placementId) {
        Entry entry = get(placementId);
        if (entry != null) {
            entry.playing = false;
            // Checking prepared first keeps isPlaying and pause off a player that is still
            // preparing; until then only the wish changes.
            if (entry.prepared && entry.player.isPlaying()) {
                entry.player.pause();
            }
        }
    }

    void start(String placementId) {
        Entry entry = get(placementId);
        if (entry != null) {
            entry.playing = true;
            if (entry.prepared && !entry.player.isPlaying()) {
                entry.player.start();
            }
        }
    }

    void release(String placementId) {
        Entry entry = placementId == null ? null : entries.remove(placementId);
        if (entry != null) {
            entry.player.release();
        }
    }
}
