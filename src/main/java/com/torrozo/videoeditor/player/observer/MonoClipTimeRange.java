/*
 * Span held inside one clip, given as a clip index plus start and end offsets in milliseconds.
 * isInRange includes both ends. getPosInRangePercent turns a position into a fraction from 0 to 1
 * and clamps positions outside the span, which lets transition instructions drive their progress
 * from it.
 */
package com.torrozo.videoeditor.player.observer;

import com.torrozo.videoeditor.model.PlaylistPosition;

public class MonoClipTimeRange implements ITimeRange {

    protected final int startClipPos;
    protected final long startPosInClipMs;
    protected final long endPosInClipMs;
    /**
     * Not final because TimeRange overwrites it with -1 when the span crosses clips.
     */
    protected long rangeLenMs;

    public MonoClipTimeRange(int startPos, long startPosInPlayerMs, long endPosInPlayerMs) {

        startClipPos = startPos;
        startPosInClipMs = startPosInPlayerMs;
        endPosInClipMs = endPosInPlayerMs;
        rangeLenMs = endPosInClipMs - startPosInClipMs;
    }

    public MonoClipTimeRange(PlaylistPosition startPos, PlaylistPosition endPos) {
        this(startPos.getItemPos(), startPos.getPosMs(), endPos.getPosMs());
    }

    @Override
    public boolean isInRange(int clipPos, long posMs) {

        return clipPos == startClipPos && startPosInClipMs <= posMs && posMs <= endPosInClipMs;
    }

    public float getPosInRangePercent(int clipPos, long posMs) {

        // Any earlier clip counts as not yet started and any later clip as finished.
        if (clipPos < startClipPos) return 0;
        if (clipPos > startClipPos) return 1;

        // Example: start 1000, end 3000, posMs 2500 gives 1500 / 2000 = 0.75; a same-clip position
        // outside the span is clamped by the checks below.
        float pos = (float) (posMs - startPosInClipMs) / rangeLenMs;
        if (pos < 0f) return 0f;
        if (pos > 1f) return 1f;

        return pos;
    }

    public int getStartClipPos() {
        return startClipPos;
    }

    public long getStartPosInClipMs() {
        return startPosInClipMs;
    }

    public long getEndPosInClipMs() {
        return endPosInClipMs;
    }
}
