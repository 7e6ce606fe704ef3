/*
 * Span that may cross clips, running from an offset in a start clip to an offset in an end clip.
 * When both clip indexes match it behaves exactly like its parent. Otherwise a position counts as
 * inside if it is in any clip strictly between them, in the tail of the start clip, or in the head
 * of the end clip.
 */
package com.torrozo.videoeditor.player.observer;

import com.torrozo.videoeditor.model.PlaylistPosition;

public class TimeRange extends MonoClipTimeRange {

    protected final int endClipPos;
    protected final boolean isMonoClipTimeRange;

    /**
     * For a multi-clip span, the end offset stored by the parent is read as an offset within
     * endClipPos, not within the start clip.
     */
    public TimeRange(int startPos, long startPosInPlayerMs, int endPos, long endPosInPlayerMs) {
        super(startPos, startPosInPlayerMs, endPosInPlayerMs);

        endClipPos = endPos;
        isMonoClipTimeRange = (startClipPos == endClipPos);
        // rangeLenMs = -1 if time range is not in one clip
        if (!isMonoClipTimeRange) {
            rangeLenMs = -1;
        }
    }

    public TimeRange(PlaylistPosition startPos, PlaylistPosition endPos) {
        this(startPos.getItemPos(), startPos.getPosMs(), endPos.getItemPos(), endPos.getPosMs());
    }

    @Override
    public boolean isInRange(int clipPos, long posMs) {

        if (isMonoClipTimeRange) {
            return super.isInRange(clipPos, posMs);
        }

        // Example: a span from clip 2 at 500 ms to clip 4 at 1000 ms matches clip 3 at any
        // position, clip 2 only from 500 ms, and clip 4 only up to 1000 ms.
        return startClipPos < clipPos && clipPos < endClipPos ||
                clipPos == startClipPos && startPosInClipMs <= posMs ||
                clipPos == endClipPos && posMs <= endPosInClipMs;
    }

    @Deprecated
    @Override
    public float getPosInRangePercent(int clipPos, long posMs) {

        if (isMonoClipTimeRange) {
            return super.getPosInRangePercent(clipPos, posMs);
        }

        // No fraction is computed across clips, so multi-clip spans always report 0.
        return 0;
    }

    public int getEndClipPos() {
        return endClipPos;
    }
}
