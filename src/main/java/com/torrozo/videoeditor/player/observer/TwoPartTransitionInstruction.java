/*
 * Runs one transition in two halves: part 0 maps its own range onto progress 0 to 0.5, and part 1
 * maps its range onto 0.5 to 1.
 */
package com.torrozo.videoeditor.player.observer;

import com.torrozo.videoeditor.model.TransitionType;

public class TwoPartTransitionInstruction extends TransitionInstruction {

    private final float mPartPos;
    private final int mNumOfParts;

    public TwoPartTransitionInstruction(MonoClipTimeRange timeRange, TransitionType type, int partPos) {
        // only one clip could be in time range
        super(timeRange, type, /* no invert */false);
        mPartPos = partPos;
        mNumOfParts = 2;
    }

    @Override
    public float getProgress(int clipPos, int posMs) {
        // Example: partPos 1 with parent progress 0.5 gives 1/2 + 0.5/2 = 0.75. Because mPartPos
        // is a float, the first division does not truncate to 0.
        return mPartPos / mNumOfParts + super.getProgress(clipPos, posMs) / mNumOfParts;
    }

    public boolean isFirst() {
        return mPartPos == 0;
    }

}
