/*
 * Transition driven by a single-clip span: getProgress turns the current position into progress
 * from 0 to 1, optionally reversed so the effect runs backwards.
 */
package com.torrozo.videoeditor.player.observer;

import com.torrozo.videoeditor.model.TransitionType;

public class TransitionInstruction extends Instruction {

    private TransitionType mType;
    private final boolean mInvertProgress;

    public TransitionInstruction(MonoClipTimeRange timeRange, TransitionType type) {
        // only one clip could be in time range
        this(timeRange, type, false);
    }

    public TransitionInstruction(MonoClipTimeRange timeRange, TransitionType type, boolean invertProgress) {
        super(timeRange, InstructionType.TRANSITION);
        mType = type;
        mInvertProgress = invertProgress;
    }

    public float getProgress(int clipPos, int posMs) {
        if (mInvertProgress) {
            // The cast depends on the constructors taking only a MonoClipTimeRange. Example: with
            // inversion on, a raw fraction of 0.25 yields 0.75. A multi-clip TimeRange passed in
            // always yields the raw value 0.
            return 1 - ((MonoClipTimeRange) mTimeRange).getPosInRangePercent(clipPos, posMs);
        }
        return ((MonoClipTimeRange) mTimeRange).getPosInRangePercent(clipPos, posMs);
    }

    public TransitionType getType() {
        return mType;
    }
}
