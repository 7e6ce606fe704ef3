/*
 * A window is an index into the playlist's video list. Call hasVideo first, because
 * getVideoRotation does not check the index and truncates the float rotation to an int.
 */
package com.torrozo.videoeditor.model;

/**
 * The rotation of the video playing in a window of the player.
 */
public class RotationProvider {
    private final Playlist playlist;

    public RotationProvider(Playlist playlist) {
        this.playlist = playlist;
    }

    public boolean hasVideo(int window) {
        return window >= 0 && window < playlist.getVideos().size();
    }

    public int getVideoRotation(int window) {
        return (int) playlist.getVideo(window).getRotation();
    }
}
