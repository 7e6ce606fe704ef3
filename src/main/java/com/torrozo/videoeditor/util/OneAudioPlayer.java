/*
 * Lazily created process-wide singleton owning one MediaPlayer for playback, while duration
 * queries use their own short-lived player.
 */
package com.torrozo.videoeditor.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The app's one audio player (previews of music), which also reads a media file's duration.
 */
public final class OneAudioPlayer {
    private static OneAudioPlayer instance;

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    private OneAudioPlayer() {}

    public static synchronized OneAudioPlayer getInstance() {
        if (instance == null) {
            instance = new OneAudioPlayer();
        }
        return instance;
    }

    /**
     * Duration of the media file in ms; 0 when it cannot be read.
     */
    public long getDuration(String path) {
        // A separate player, released in finally, keeps duration lookups from changing the shared
        // player's state.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // prepare runs synchronously and blocks the calling thread; a negative duration
            // becomes 0.
            return Math.max(0, player.getDuration());
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            player.release();
        }
    }

    public void pause() {
        // Only a playing player is paused, so calling this while idle or stopped does nothing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
