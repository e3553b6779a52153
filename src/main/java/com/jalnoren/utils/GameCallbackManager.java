/*
 * Sends events to the game through static methods only; the one-argument form sends an empty key
 * and json. Every event is logged at info level before it is posted as a three-element String
 * array.
 */
package com.jalnoren.utils;

import com.ralbetec.jalnoren.utils.RxBus;

/**
 * Sends events to the game: each is posted on RxBus under TAG as {event, key, json}, where the
 * game engine's bridge hears it.
 */
public final class GameCallbackManager {
    public static final String TAG = "GameCallbackManager";

    private GameCallbackManager() {
    }

    public static void gameCallback(String event) {
        gameCallback(event, "", "");
    }

    public static void gameCallback(String event, String key, String json) {
        BBLogUtil.i(TAG, event + " " + key + " " + json);
        RxBus.get().post(TAG, new String[]{event, key, json});
    }
}
