/*
 * A process-wide singleton over MediaPlayers, keyed by placement id. Pause, start and release act
 * on that placement's player and do nothing when it has none.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays an ad's audio file, one a placement.
 */
public class AudioHelper {
    private static final AudioHelper instance = new AudioHelper();
    private final MediaPlayers players = new MediaPlayers();

    public static AudioHelper getDefault() {
        return instance;
    }

    /**
     * Plays the file at once, in place of the placement's audio before.
     */
    public void init(Context context, String placementId, String filePath, MediaPlayer.OnCompletionListener listener) {
        // The context goes unused and playback always starts once prepared. A failed setup leaves
        // the placement without a player and reports no error.
        players.create(placementId, filePath, true, listener);
    }

    public void pause(String placementId) {
        players.pause(placementId);
    }

    public void start(String placementId) {
        players.start(placementId);
    }

    public void release(String placementId) {
        players.release(placementId);
    }
}
