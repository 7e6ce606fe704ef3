/*
 * Turns a part's place in the playlist into project times. It asks the playlist for the part's
 * index and for the length of the videos before that index, then adds the part's own played length
 * to get its end.
 */
package com.torrozo.videoeditor.model;

/**
 * Where a video part starts, ends and would be split, in ms of the project.
 */
public class ItemPosInPlaylistProvider {
    private final Playlist playlist;

    public ItemPosInPlaylistProvider(Playlist playlist) {
        this.playlist = playlist;
    }

    public long getPartStartMs(MediaPart part) {
        return playlist.getDurationOfVideosBeforeInMs(playlist.getPartPosInPlaylist(part));
    }

    public long getPartEndMs(MediaPart part) {
        return getPartStartMs(part) + part.getDurationInProjectMs();
    }

    /**
     * @param fromPartStart true for the ms from the part's start, false for the ms of the project
     */
    public long getPartSplitEndMs(MediaPart part, boolean fromPartStart) {
        // The split point minus the part's start, divided by the speed. For example, start 1000,
        // split 5000 and speed 2 give 2000 ms; when fromPartStart is false, the part's project
        // start is added.
        long fromStart = (long) ((part.getSplitEndMs() - part.getStartTimeMs()) / part.getSpeed());
        return fromPartStart ? fromStart : getPartStartMs(part) + fromStart;
    }
}
