/*
 * Plays the audio parts through the shared MediaPartExoPlayer machinery, answering its four
 * playlist hooks from the playlist's audio list. Audio can end before the project does. So a seek
 * past the total audio length pauses instead of seeking and sets a flag. While that flag is set,
 * resume does nothing until a later seek lands back inside the audio.
 */
package com.torrozo.videoeditor.player;

import android.content.Context;
import android.os.Handler;

import com.torrozo.videoeditor.model.Playable;
import com.torrozo.videoeditor.model.Playlist;

import java.util.List;

/**
 * Plays the project's audio parts one after another from the project's start, over the video.
 */
class AudioPlayer extends MediaPartExoPlayer {

    private boolean mSeekedPastAudio;

    private AudioPlayer(Context context) {
        super(context);
    }

    static AudioPlayer getInstance(Context context, Handler handler) {
        AudioPlayer player = new AudioPlayer(context);
        initInstnace(player, handler);
        return player;
    }

    @Override
    protected void initExoPlayerPlaylist() {
        super.initExoPlayerPlaylist();
        // Prepares only when there is audio; an empty source list is left unprepared.
        if (mPlaylist.hasAudios()) prepare();
    }

    /**
     * @param pos fraction of the project's duration
     */
    boolean hasAudioAt(float pos) {
        // Turns the fraction into project ms and compares it with the total audio length; e.g. 0.5
        // of a 10000 ms project is 5000 ms, which is inside 8000 ms of audio, so the result is
        // true.
        return pos * mPlaylist.getPlaylistDurationMs() < mPlaylist.getAudiosDurationMs();
    }

    @Override
    void seekTo(float pos) {
        mSeekedPastAudio = !hasAudioAt(pos);
        if (!mSeekedPastAudio) {
            super.seekTo(pos);
        } else {
            pause();
        }
    }

    @Override
    void resume() {
        // Also checks the current progress, so playback does not resume once the audio has already
        // run out.
        if (!mSeekedPastAudio && mPlaylist != null && getProgressMs() < mPlaylist.getAudiosDurationMs()) {
            super.resume();
        }
    }

    @Override
    protected List<Playable> getPlaylist() {
        return mPlaylist.getAudioPlaylist();
    }

    @Override
    protected Playable getPlaylistItem(int window) {
        return mPlaylist.getAudioPlaylist().get(window);
    }

    @Override
    protected long getDurationOfMediasBefore(int window) {
        return mPlaylist.getDurationOfAudiosBeforeInMs(window);
    }

    @Override
    protected int findMediaByPos(long absolutePosition) {
        return mPlaylist.findAudioByPos(absolutePosition);
    }
}
