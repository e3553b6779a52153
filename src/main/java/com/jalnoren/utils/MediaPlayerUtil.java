/*
 * A singleton that keeps each started MediaPlayer in a SparseArray under a growing id until the
 * sound finishes or is stopped, then releases it. Every method locks the instance, so the map and
 * the counter change under one lock.
 */
package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.jalnoren.app.App;

import java.io.IOException;

/** Plays sounds from the assets, each on its own player, known by the id that playSound returns. */
public final class MediaPlayerUtil {
    private static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();

    private final SparseArray<MediaPlayer> players = new SparseArray<>();
    private int lastId;

    public static MediaPlayerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IOException when the asset can't be opened or prepared; no id is stored then.
     */
    public synchronized int playSound(String assetPath, boolean loop) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = App.get().getAssets().openFd(assetPath)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
        player.setLooping(loop);
        // prepare() is synchronous, so the call blocks until the player is ready.
        player.prepare();
        // Ids start at 1 and only grow, so a stopped sound's id is not handed out again.
        final int id = ++lastId;
        players.put(id, player);
        // A looping player never completes, so it stays until stopSound or stopAllSound releases
        // it.
        player.setOnCompletionListener(mp -> stopSound(id));
        player.start();
        return id;
    }

    public synchronized void stopSound(int id) {
        MediaPlayer player = players.get(id);
        if (player != null) {
            players.remove(id);
            player.release();
        }
    }

    public synchronized void stopAllSound() {
        // Each pass removes index 0 through stopSound, which shrinks the array, so the loop ends
        // when it is empty.
        while (players.size() > 0) {
            stopSound(players.keyAt(0));
        }
    }
}
