/*
 * Plain holder of a window index, a local progress fraction and a play-when-ready flag. Every
 * change of window goes through setPlayerWindow, so its listener hears only real changes, with
 * both the old and the new index.
 */
package com.torrozo.videoeditor.player;

/**
 * The window (track) a player is on and the state saved while its view or ExoPlayer is replaced; reports each
 * change of track.
 */
class PlayerState {

    interface TrackChangedListener {
        void onTrackChanged(int oldTrack, int newTrack);
    }

    private int playerWindow;
    private float localProgressPercent;
    private boolean playWhenReady;
    private TrackChangedListener trackChangedListener;

    void savePlayerState(int window, float localProgressPercent, boolean playWhenReady) {
        // Goes through setPlayerWindow so a window change made by a save is reported too.
        setPlayerWindow(window);
        this.localProgressPercent = localProgressPercent;
        this.playWhenReady = playWhenReady;
    }

    int getPlayerWindow() {
        return playerWindow;
    }

    float getLocalProgressPercent() {
        return localProgressPercent;
    }

    boolean getPlayWhenReady() {
        return playWhenReady;
    }

    void setPlayerWindow(int window) {
        int oldWindow = playerWindow;
        playerWindow = window;
        // An unchanged window is not reported; the listener may be null.
        if (oldWindow != window && trackChangedListener != null) {
            trackChangedListener.onTrackChanged(oldWindow, window);
        }
    }

    void setTrackChangedListener(TrackChangedListener listener) {
        trackChangedListener = listener;
    }
}
