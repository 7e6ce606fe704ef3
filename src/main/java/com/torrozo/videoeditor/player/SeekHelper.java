/*
 * Turns a part index into a project position in ms, then into a fraction of the project's duration
 * that it hands to ProjectPlayerControl.seekTo. The play methods seek first, then play.
 */
package com.torrozo.videoeditor.player;

import com.torrozo.videoeditor.model.Playlist;

/**
 * Seeks the player to the start (or a point) of a video part, an audio part or a text part of the project.
 */
class SeekHelper {
    private final Playlist mPlaylist;
    private final ProjectPlayerControl mControl;

    SeekHelper(Playlist playlist, ProjectPlayerControl control) {
        mPlaylist = playlist;
        mControl = control;
    }

    private void seekToMs(long positionMs) {
        long durationMs = mPlaylist.getPlaylistDurationMs();
        // Capped at 1, and 0 for an empty project; e.g. 3000 of 12000 ms gives 0.25.
        mControl.seekTo(durationMs <= 0 ? 0f : Math.min(1f, (float) positionMs / durationMs));
    }

    void seekToVideo(int videoPart) {
        seekToVideo(videoPart, 0f);
    }

    /**
     * @param progressFraction where in the part, as a fraction of its length in the project
     */
    void seekToVideo(int videoPart, float progressFraction) {
        // Indexes out of range are ignored.
        if (videoPart < 0 || videoPart >= mPlaylist.getVideos().size()) return;
        long lengthMs = mPlaylist.getVideo(videoPart).getDurationInProjectMs();
        // The part starts after the videos before it; e.g. 5000 ms before and a 4000 ms part at
        // 0.5 give 7000 ms.
        seekToMs(mPlaylist.getDurationOfVideosBeforeInMs(videoPart) + (long) (progressFraction * lengthMs));
    }

    void playVideo(int videoPart) {
        seekToVideo(videoPart);
        mControl.play();
    }

    void seekToAudio(int audioPart) {
        seekToMs(mPlaylist.getDurationOfAudiosBeforeInMs(audioPart));
    }

    void playAudio(int audioPart) {
        seekToAudio(audioPart);
        mControl.play();
    }

    void seekToText(int text) {
        if (mPlaylist.getTextParts() == null || text < 0 || text >= mPlaylist.getTextParts().size()) return;
        // A text's start is worked out from the project's duration, which is passed in.
        seekToMs(mPlaylist.getTextParts().get(text).getStartTimeMs(mPlaylist.getPlaylistDurationMs()));
    }
}
