/*
 * Immutable pair that TransitionsProvider returns to say where a transition starts: an index into
 * the video parts and an offset within that part.
 */
package com.torrozo.videoeditor.model;

/**
 * A point of a playlist: the item's index and the position in that item, in ms.
 */
public class PlaylistPosition {
    private final int itemPos;
    private final long posMs;

    public PlaylistPosition(int itemPos, long posMs) {
        this.itemPos = itemPos;
        this.posMs = posMs;
    }

    public int getItemPos() {
        return itemPos;
    }

    public long getPosMs() {
        return posMs;
    }
}
