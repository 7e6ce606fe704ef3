/*
 * Kinds of effect an instruction can carry: transition or text.
 */
package com.torrozo.videoeditor.player.observer;

public enum InstructionType {
    TRANSITION, TEXT
}
