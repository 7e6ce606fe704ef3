/*
 * On every update it rebuilds each text part's range from the playlist. Each start and end turns
 * from project ms into a video window and ms of that window's file. The reported window and
 * position are then compared with each range. A set of active text indexes tells first activation,
 * continuing and ending apart, and a text neither in range nor active is skipped.
 * refreshActiveInstructions empties the set, so every text in range is reported as newly active.
 */
package com.torrozo.videoeditor.player.observer;

import android.os.Handler;

import com.torrozo.videoeditor.model.Playlist;
import com.torrozo.videoeditor.model.PlaylistPosition;
import com.torrozo.videoeditor.model.TextPart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows the player's position and tells its listeners when a text part's time range becomes active, goes on
 * and ends. Ranges come from the playlist on each update, so edits are followed.
 */
public class ProgressObserver {
    private final Playlist mPlaylist;
    private final List<ProgressObserverListener> mListeners = new ArrayList<>();
    private final Set<Integer> mActiveTexts = new HashSet<>();

    public ProgressObserver(Playlist playlist, Handler handler) {
        mPlaylist = playlist;
    }

    public void addListener(ProgressObserverListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ProgressObserverListener listener) {
        mListeners.remove(listener);
    }

    private PlaylistPosition toPosition(long projectMs) {
        int window = mPlaylist.findVideoByPos(projectMs);
        // With no videos the position stays in project ms on window 0.
        if (mPlaylist.getVideos().isEmpty()) return new PlaylistPosition(0, projectMs);
        // Subtracts the earlier videos' length and multiplies by the part's speed, matching the
        // player's local ms; e.g. 2000 ms into a speed-1.5 part gives 3000.
        long inPartMs = projectMs - mPlaylist.getDurationOfVideosBeforeInMs(window);
        return new PlaylistPosition(window, (long) (inPartMs * mPlaylist.getVideo(window).getSpeed()));
    }

    private List<TextInstruction> getTextInstructions() {
        List<TextInstruction> instructions = new ArrayList<>();
        List<TextPart> textParts = mPlaylist.getTextParts();
        if (textParts == null) return instructions;
        long durationMs = mPlaylist.getPlaylistDurationMs();
        for (int i = 0; i < textParts.size(); i++) {
            TextPart textPart = textParts.get(i);
            instructions.add(new TextInstruction(new TimeRange(toPosition(textPart.getStartTimeMs(durationMs)),
                    toPosition(textPart.getEndTimeMs(durationMs))), i));
        }
        return instructions;
    }

    public void onProgressUpdate(int clipPos, int posMs) {
        for (TextInstruction instruction : getTextInstructions()) {
            boolean inRange = instruction.getTimeRange().isInRange(clipPos, posMs);
            boolean wasActive = mActiveTexts.contains(instruction.getPosInList());
            ProgressUpdateType type;
            if (inRange) {
                // A text that was already active is in progress; otherwise it has just become
                // active.
                type = wasActive ? ProgressUpdateType.INSTRUCTION_IN_PROGRESS : ProgressUpdateType.INSTRUCTION_BECOME_ACTIVE;
                mActiveTexts.add(instruction.getPosInList());
            } else if (wasActive) {
                type = ProgressUpdateType.INSTRUCTION_BECOME_INACTIVE;
                mActiveTexts.remove(instruction.getPosInList());
            } else {
                continue;
            }
            notifyListeners(clipPos, posMs, type, instruction);
        }
    }

    /**
     * Forgets which texts were active and reports the ones active at this position again (after the surface
     * changed, its layers start inactive).
     */
    public void refreshActiveInstructions(int clipPos, int posMs) {
        mActiveTexts.clear();
        onProgressUpdate(clipPos, posMs);
    }

    private void notifyListeners(int clipPos, int posMs, ProgressUpdateType type, Instruction instruction) {
        // Loops over a copy, so a listener can add or remove listeners during the call.
        for (ProgressObserverListener listener : new ArrayList<>(mListeners)) {
            listener.onProgressUpdate(clipPos, posMs, type, instruction.getInstructionType(), instruction);
        }
    }
}
