/*
 * Pairs a time span with the kind of effect it drives; subclasses add per-kind data such as a text
 * index or a transition type.
 */
package com.torrozo.videoeditor.player.observer;

public class Instruction {

    /**
     * Not final and visible to subclasses; TransitionInstruction reads it back as a
     * MonoClipTimeRange.
     */
    protected ITimeRange mTimeRange;
    private final InstructionType mType;

    public Instruction(ITimeRange timeRange, InstructionType type) {
        mTimeRange = timeRange;
        mType = type;
    }

    public ITimeRange getTimeRange() {
        return mTimeRange;
    }

    public InstructionType getInstructionType() {
        return mType;
    }

}
