/*
 * Phases of an instruction reported to progress listeners: becoming active, in progress, becoming
 * inactive.
 */
package com.torrozo.videoeditor.player.observer;

public enum ProgressUpdateType {
    INSTRUCTION_BECOME_ACTIVE,
    INSTRUCTION_IN_PROGRESS,
    INSTRUCTION_BECOME_INACTIVE
}
