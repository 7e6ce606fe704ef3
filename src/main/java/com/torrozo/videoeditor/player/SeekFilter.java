/*
 * Remembers the last part and position it let through, and a step tied to that part.
 */
package com.torrozo.videoeditor.player;

import com.torrozo.videoeditor.model.MediaPart;

/**
 * Thins out the seeks made while a trim handle is dragged: a seek is made only when the part changes or the
 * position moved by at least a hundredth of the part's file.
 */
class SeekFilter {
    private int partPos = -1;
    private long stepMs;
    private long lastSeekMs = -1;

    void updateSeekStepIfNeed(int partPosInPlaylist, MediaPart part) {
        if (partPosInPlaylist != partPos) {
            partPos = partPosInPlaylist;
            stepMs = part.getOriginalDurationMs() / 100;
            lastSeekMs = -1;
        }
    }

    boolean seekTo(int partPosInPlaylist, long seekToMs) {
        // E.g. a 60000 ms file gives a 600 ms step: after a seek at 10000, a seek to 10400 is
        // dropped and one to 10600 passes; -1 means no seek has been made yet.
        if (partPosInPlaylist == partPos && lastSeekMs >= 0 && Math.abs(seekToMs - lastSeekMs) < stepMs) {
            return false;
        }
        partPos = partPosInPlaylist;
        lastSeekMs = seekToMs;
        return true;
    }
}
