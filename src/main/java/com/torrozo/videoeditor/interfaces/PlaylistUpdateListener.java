/*
 * Notifies listeners of playlist changes; the enum names which part of the Playlist changed, such
 * as the lists, aspect ratio or deletion.
 */
package com.torrozo.videoeditor.interfaces;

import com.torrozo.videoeditor.model.Playlist;

public interface PlaylistUpdateListener {

    enum PlaylistUpdateType {
        AUDIO_LIST,
        VIDEO_LIST,
        ASPECT_RATIO,
        PLAYLIST_INFO,
        PROJECT_DELETED,
        REWARDED_VIDEO_SHOWN
    }

    void onPlaylistUpdate(PlaylistUpdateType updateType, Playlist source);
}
