/*
 * Text instruction that also records which entry of a list of text items it applies to.
 */
package com.torrozo.videoeditor.player.observer;

public class TextInstruction extends Instruction {

    private final int mPosInList;

    public TextInstruction(ITimeRange timeRange, int posInList) {
        super(timeRange, InstructionType.TEXT);

        mPosInList = posInList;
    }

    public int getPosInList() {
        return mPosInList;
    }
}
