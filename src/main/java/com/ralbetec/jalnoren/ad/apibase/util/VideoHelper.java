/*
 * Wraps its own MediaPlayers for video, adding looping, a sticky mute and binding the player to a
 * TextureView's surface. init can run before the view's surface exists. It binds at once when the
 * surface is available, and again from the listener's callback.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

/**
 * Plays an ad's video on a texture view, one a placement. Muting holds for every video after it.
 */
public class VideoHelper {
    private static final VideoHelper instance = new VideoHelper();
    private final MediaPlayers players = new MediaPlayers();
    private volatile boolean mute;

    public static VideoHelper getDefault() {
        return instance;
    }

    /**
     * Plays the downloaded file, or the URL when there is none, on the view once its surface is
     * there; autoPlay starts it when prepared. The listener hears its end.
     */
    public void init(Context context, String placementId, boolean autoPlay, TextureView textureView, String url, String filePath,
                     MediaPlayer.OnCompletionListener listener, boolean looping) {
        // A local file wins only if it exists. A null or empty filePath, or one whose file was
        // deleted, falls back to url.
        String source = !TextUtils.isEmpty(filePath) && new File(filePath).exists() ? filePath : url;
        MediaPlayers.Entry entry = players.create(placementId, source, autoPlay, listener);
        // A failed setup leaves the view untouched and the placement without a player.
        if (entry == null) {
            return;
        }
        entry.player.setLooping(looping);
        // Once any video has been muted, each new one starts silent.
        if (mute) {
            entry.player.setVolume(0f, 0f);
        }
        if (textureView.isAvailable()) {
            entry.player.setSurface(new Surface(textureView.getSurfaceTexture()));
        }
        // This listener replaces any earlier one on the same view.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Only the entry still registered for the placement binds, so a released or
                // replaced player is not given the new surface.
                if (players.get(placementId) == entry) {
                    entry.player.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release its SurfaceTexture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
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

    /**
     * Silences the placement's video, and the videos after it.
     */
    public void setMute(String placementId) {
        // The flag is set before the lookup, so it holds even when the placement has no player
        // yet.
        mute = true;
        MediaPlayers.Entry entry = players.get(placementId);
        if (entry != null) {
            entry.player.setVolume(0f, 0f);
        }
    }

    public boolean isMute() {
        return mute;
    }
}
