package com.torrozo.videoeditor.player.observer;

/**
 * Receives activation, in-progress and deactivation updates for each instruction with the current
 * clip and position.
 */
public interface ProgressObserverListener {

    /**
     * On progress update
     *
     * @param currentClipPos
     * @param posMs
     * @param type           - type of update (see {@link ProgressUpdateType})
     * @param instrType      - instruction type(see {@link InstructionType})
     */
    void onProgressUpdate(int currentClipPos, int posMs, ProgressUpdateType type, InstructionType instrType, Instruction instruction);

}
