/*
 * A singleton that holds at most one MediaPlayer. Each new effect releases the previous one first,
 * so effects cut each other off.
 */
package com.jalnoren.utils;

import android.media.MediaPlayer;

import com.jalnoren.app.App;

/** Plays short sound effects from raw resources, one at a time. */
public final class SoundUtil {
    private static final SoundUtil INSTANCE = new SoundUtil();

    private MediaPlayer effect;

    private SoundUtil() {
    }

    public static SoundUtil get() {
        return INSTANCE;
    }

    /** Plays the raw sound once, in place of the effect before it. */
    public synchronized void playEffect(int rawResId) {
        releaseEffect();
        // MediaPlayer.create gives null when the resource can't be played; the field then stays
        // null and nothing sounds.
        effect = MediaPlayer.create(App.get(), rawResId);
        if (effect != null) effect.start();
    }

    public synchronized void releaseEffect() {
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }
}
