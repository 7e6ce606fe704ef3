/*
 * Coordinates one video player and one audio player so a project playlist previews and plays as a
 * single timeline. The factory builds both players, registers this object as their error listener
 * and wraps their completion callbacks. setPlaylist then hands the playlist to both players and
 * subscribes to playlist, video part, transition, text part and audio part updates. Most of these
 * pause and seek the video player so an edit is previewed at once, and most ignore updates while
 * isInitialized is false. release and reinit toggle that same flag, so edits made after release
 * leave those players alone.
 */
package com.torrozo.videoeditor.player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torrozo.videoeditor.interfaces.MediaPartUpdateListener;
import com.torrozo.videoeditor.interfaces.PlaylistUpdateListener;
import com.torrozo.videoeditor.interfaces.TextPartUpdateListener;
import com.torrozo.videoeditor.interfaces.TransitionUpdateListener;
import com.torrozo.videoeditor.model.AudioPart;
import com.torrozo.videoeditor.model.MediaPartUpdateType;
import com.torrozo.videoeditor.model.Playlist;
import com.torrozo.videoeditor.model.PlaylistPosition;
import com.torrozo.videoeditor.model.TextPart;
import com.torrozo.videoeditor.model.TextPartUpdateType;
import com.torrozo.videoeditor.model.Transition;
import com.torrozo.videoeditor.model.TransitionType;
import com.torrozo.videoeditor.model.TransitionUpdateType;
import com.torrozo.videoeditor.model.VideoPart;
import com.torrozo.videoeditor.util.Logger;

import timber.log.Timber;

/**
 * Acts as the error listener of both players, so a failure in either pauses both.
 */
public class ProjectPlayer implements MediaPartExoPlayer.ExoPlayerErrorListener {

    private VideoPlayer mVideoPlayer;
    private AudioPlayer mAudioPlayer;
    /**
     * Supplied from outside; on video completion it runs before the internal video listener.
     */
    private MediaPartExoPlayer.OnCompletionListener mProjectOnCompletionListener;
    /**
     * Assigned in setPlaylist; it reapplies the video mute state when video completes.
     */
    private MediaPartExoPlayer.OnCompletionListener mVideoOnCompletionListener;
    /**
     * Assigned in setPlaylist; it stops audio and unmutes video when the audio player completes.
     */
    private MediaPartExoPlayer.OnCompletionListener mAudioOnCompletionListener;
    /**
     * Set true only at the end of setPlaylist or by reinit, and cleared by release; most playlist
     * callbacks check it before touching the players.
     */
    private boolean isInitialized = false;

    /**
     * Instances come only from getInstance.
     */
    private ProjectPlayer() {
    }

    /**
     * Get new instance of {@link ProjectPlayer}
     *
     * @param context  app instance.
     * @param uiHander attached to UI thread handler.
     * @return instance of {@link ProjectPlayer}
     */
    public static ProjectPlayer getInstance(Context context, Handler uiHander) {
        // Builds the player with no view; one can be attached later with setPlayerView.
        return getInstance(context, null, uiHander);
    }

    /**
     * Get new instance of {@link ProjectPlayer}
     *
     * @param context       app instance.
     * @param glExoPlayerView   {@link GLExoPlayerView}.
     * @param uiHander attached to UI thread handler.
     * @return instance of {@link ProjectPlayer}
     */
    public static ProjectPlayer getInstance(Context context,
                                            GLExoPlayerView glExoPlayerView, Handler uiHander) {
        // Each call builds a fresh instance with its own video and audio players.
        ProjectPlayer player = new ProjectPlayer();
        player.mVideoPlayer =
                VideoPlayer.getInstance(context, glExoPlayerView, uiHander);
        player.mVideoPlayer.setExoPlayerErrorListener(player);
        // The wrapper reads the completion fields when completion fires, not now, so listeners
        // assigned later in setPlaylist or setProjectOnCompletionListener still take effect.
        player.setVideoOnCompletionListener(player.mVideoPlayer);
        player.mAudioPlayer = AudioPlayer.getInstance(context, uiHander);
        player.mAudioPlayer.setExoPlayerErrorListener(player);
        player.setAudioOnCompletionListener(player.mAudioPlayer);
        return player;
    }

    /**
     * Set listener for updating video progress
     *
     * @param listener custom listener.
     */
    public void setVideoPlayerListener(VideoPlayer.VideoPlayerListener listener) {
        mVideoPlayer.setVideoPlayerListener(listener);
    }

    /**
     * Set current playlist and listen playlist updates.
     *
     * @param playlist current playlist.
     */
    public void setPlaylist(final Playlist playlist) {
        // The video player's mute state follows whether the playlist has audio parts; the same
        // check is repeated after audio list changes, seeks and video completion.
        mVideoPlayer.mutePlayer(playlist.hasAudios());
        mVideoPlayer.setPlaylist(playlist);
        mAudioPlayer.setPlaylist(playlist);
        // Held in a field rather than passed to the player, because VideoOnCompletionListener
        // looks it up on every completion.
        mVideoOnCompletionListener = new MediaPartExoPlayer.OnCompletionListener() {
            @Override
            public void onCompleted() {
                mVideoPlayer.mutePlayer(playlist.hasAudios());
            }
        };
        playlist.addPlaylistUpdateListener(new PlaylistUpdateListener() {
            @Override
            public void onPlaylistUpdate(PlaylistUpdateType type, Playlist playlist) {
                // Updates fired while the flag is false, such as after release, are dropped.
                if (!isInitialized()) {
                    return;
                }
                switch (type) {
                    case AUDIO_LIST:
                        // A changed audio list rebuilds the audio player and recomputes the video
                        // mute state, since audio may have been added or removed.
                        mAudioPlayer.onPlaylistUpdated();
                        mVideoPlayer.mutePlayer(playlist.hasAudios());
                        break;
                    case VIDEO_LIST:
                        mVideoPlayer.onPlaylistUpdated();
                        break;
                    default:
                        break;
                }
            }
        });

        playlist.addVideoPartUpdateListener(new MediaPartUpdateListener<VideoPart>() {

            // One filter per playlist is shared by all video part updates; its seekTo result
            // decides whether a seek is actually issued.
            SeekFilter seekFilter = new SeekFilter();

            @Override
            public void onStartUpdating(MediaPartUpdateType type, VideoPart part) {
                switch (type) {
                    case START_TIME:
                    case END_TIME:
                        // Trim mode stays on from the first start or end drag update until
                        // onEndUpdating turns it off.
                        mVideoPlayer.setTrimmableMode(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onEndUpdating(MediaPartUpdateType type, VideoPart part) {
                switch (type) {
                    case END_TIME:
                        mVideoPlayer.setTrimmableMode(false);
                        int partPosInPlaylist = playlist.getPartPosInPlaylist(part);
                        // After an end trim finishes, the part is found again by its playlist
                        // index before seeking, because trimming does not change its index.
                        mVideoPlayer.seekTo(partPosInPlaylist, 0.97f, false);
                        break;
                    case START_TIME:
                        mVideoPlayer.setTrimmableMode(false);
                        break;
                }
            }

            @Override
            public void onUpdate(MediaPartUpdateType type, VideoPart part) {
                if (!isInitialized()) {
                    return;
                }
                switch (type) {
                    case START_TIME:
                    case END_TIME:
                        // Start and end trims seek so the new boundary frame is previewed.
                        seekOnVideoPartUpdate(part, type);
                        break;
                    case SPLIT:
                        seekOnVideoPartUpdate(part, type);
                        break;
                    case SPEED:
                        Timber.d("onUpdate: SPEED");
                        // Speed changes go straight to the video player without seeking.
                        mVideoPlayer.onSpeedUpdated(part);
                        break;
                    case ROTATION:
                        // Rotation changes are only logged here.
                        Timber.d("Rotation changed: %d", part.getRotation());
                        break;
                }
            }

            // Pauses before any early return, so a skipped seek still leaves playback paused.
            private void seekOnVideoPartUpdate(VideoPart part, MediaPartUpdateType type) {
                pause();
                long seekTo = 0L;
                switch (type) {
                    case SPLIT:
                        // Split offset is relative to the part start: start 1000 ms and split end
                        // 3000 ms give a seek to 2000 ms.
                        seekTo = part.getSplitEndMs() - part.getStartTimeMs();
                        // Splits within 200 ms of either end are skipped: real duration 5000 and
                        // offset 4900 exceed 4800, so no seek; offset 150 is below 200, so no
                        // seek.
                        if (seekTo > part.getRealDurationMs() - 200) {
                            return;
                        }
                        if (seekTo < 200) {
                            return;
                        }
                        break;
                    case START_TIME:
                        seekTo = part.getStartTimeMs();
                        break;
                    case END_TIME:
                        seekTo = part.getEndTimeMs();
                        // End trims within 100 ms of the source's original end are not previewed:
                        // original 10000 ms and end 9950 ms exceed 9900, so no seek.
                        if (seekTo > part.getOriginalDurationMs() - 100) {
                            return;
                        }
                }
                int partPosInPlaylist = playlist.getPartPosInPlaylist(part);
                // The filter is updated for this part before it is asked whether to seek.
                seekFilter.updateSeekStepIfNeed(partPosInPlaylist, part);
                if (seekFilter.seekTo(partPosInPlaylist, seekTo)) {
                    mVideoPlayer.seekTo(partPosInPlaylist, seekTo);
                }
            }

        });

        playlist.addTransitionUpdateListener(new TransitionUpdateListener() {
            @Override
            public void onUpdate(TransitionUpdateType type, Transition transition) {
                // Jumps to where the transition begins in the playlist and resumes, so the edited
                // transition plays right away.
                PlaylistPosition transitionStart = playlist.getTransitionsProvider().getTransitionsIterator().getTransitionStart(transition);
                mVideoPlayer.seekTo(transitionStart.getItemPos(), transitionStart.getPosMs());
                resume();
                // Only a length change on a video transition rebuilds the video playlist.
                if (type == TransitionUpdateType.LENGTH_MS && transition.isVideo()) {
                    mVideoPlayer.onPlaylistUpdated(false);
                }
            }

            @Override
            public void onTransitionTypeUpdate(TransitionType oldType, TransitionType newType) {

            }
        });

        playlist.addTextPartUpdateListener(new TextPartUpdateListener() {
            @Override
            public void onStartUpdating(TextPartUpdateType type, TextPart part) {

            }

            @Override
            public void onUpdate(TextPartUpdateType type, TextPart part) {
                if (!isInitialized()) {
                    return;
                }
                // Only start and end changes seek; other text updates are ignored.
                switch (type) {
                    case START_TIME:
                        seekOnTextPartUpdate(part, type);
                        break;
                    case END_TIME:
                        seekOnTextPartUpdate(part, type);
                        break;
                }
            }

            private void seekOnTextPartUpdate(TextPart part, TextPartUpdateType type) {
                // Text part times are resolved against the current playlist duration, read once
                // here for both cases.
                pause();
                long playlistDuration = playlist.getPlaylistDurationMs();

                switch (type) {
                    case END_TIME:
                        // Declared in the END_TIME case but, since a switch shares one block
                        // scope, also assigned and used in the START_TIME case.
                        long seekTo = 0L;
                        seekTo = part.getEndTimeMs(playlistDuration);
                        // End times within 100 ms of the playlist end are not previewed: duration
                        // 30000 and end 29950 exceed 29900, so no seek.
                        if (seekTo > playlistDuration - 100) {
                            return;
                        }
                        mVideoPlayer.seekTo(seekTo, true);
                        break;
                    case START_TIME:
                        seekTo = part.getStartTimeMs(playlistDuration);
                        mVideoPlayer.seekTo(seekTo, true);
                        break;
                }
            }

            @Override
            public void onEndUpdating(TextPartUpdateType type, TextPart part) {

            }
        });
        mAudioOnCompletionListener = new MediaPartExoPlayer.OnCompletionListener() {
            @Override
            public void onCompleted() {
                // When audio finishes, the audio player stops and video sound is restored, so the
                // rest of the timeline is not silent.
                mAudioPlayer.stop();
                mVideoPlayer.mutePlayer(false);
            }
        };
        playlist.addAudioPartUpdateListener(new MediaPartUpdateListener<AudioPart>() {
            @Override
            public void onStartUpdating(MediaPartUpdateType type, AudioPart part) {
            }

            @Override
            public void onUpdate(MediaPartUpdateType type, AudioPart part) {
                if (!isInitialized()) {
                    return;
                }
                // Audio trims pause playback while dragging, but only if the video reports
                // playing.
                if ((type == MediaPartUpdateType.START_TIME ||
                        type == MediaPartUpdateType.END_TIME)
                        && isPlaying()) {
                    pause();
                }
            }

            @Override
            public void onEndUpdating(MediaPartUpdateType type, AudioPart part) {
                if (!isInitialized()) {
                    return;
                }
                // Any finished audio edit rebuilds the audio player.
                mAudioPlayer.onPlaylistUpdated(false);
            }
        });
        // Set last, after every listener is registered and both players have the playlist.
        isInitialized = true;
    }

    /**
     * Set new {@link GLExoPlayerView}.
     *
     * @param playerView {@link GLExoPlayerView}
     */
    public void setPlayerView(GLExoPlayerView playerView) {
        mVideoPlayer.setPlayerView(playerView);
    }

    /**
     * Main exo player completion listener. Call it when video play finished.
     *
     * @param videoPlayer {@link MediaPartExoPlayer}.
     */
    private void setVideoOnCompletionListener(MediaPartExoPlayer videoPlayer) {
        // A new wrapper is installed; it forwards to the project and video listeners in that
        // order.
        videoPlayer.setOnCompletionListener(new VideoOnCompletionListener());
    }

    /**
     * Main exo player completion listener. Call it when audio play finished.
     *
     * @param audioPlayer {@link MediaPartExoPlayer}.
     */
    private void setAudioOnCompletionListener(MediaPartExoPlayer audioPlayer) {
        // The wrapper forwards only to the audio listener field, which is null until setPlaylist
        // runs.
        audioPlayer.setOnCompletionListener(new AudioOnCompletionListener());
    }

    public void setProjectOnCompletionListener(MediaPartExoPlayer.OnCompletionListener listener) {
        mProjectOnCompletionListener = listener;
    }

    /**
     * Get video progress.
     *
     * @return value in percent from origin playlist duration.
     */
    public float getProgress() {
        return mVideoPlayer.getProgress();
    }

    /**
     * Get video progress.
     *
     * @return value in millis from origin playlist duration.
     */
    public long getProgressMs() {
        return mVideoPlayer.getProgressMs();
    }

    /**
     * Audio progress is local to the current audio item, with getAudioWindowIndex giving that
     * item's index.
     */
    public float getAudioProgressPercent() {
        return mAudioPlayer.getLocalProgressPercent();
    }

    public int getAudioProgressMs() {
        return mAudioPlayer.getLocalProgressMs();
    }

    public int getAudioWindowIndex() {
        return mAudioPlayer.getCurWindowIndex();
    }

    /**
     * Local to the current video item, unlike getProgressMs, which is measured over the playlist.
     */
    public int getVideoProgressMs() {
        return mVideoPlayer.getLocalProgressMs();
    }

    public float getVideoProgressPercent() {
        return mVideoPlayer.getLocalProgressPercent();
    }

    public int getVideoWindowIndex() {
        return mVideoPlayer.getCurWindowIndex();
    }

    /**
     * Seek video to percent pos from playlist.
     *
     * @param pos     percentage from 0.0 to 1.0.
     * @param show    true if video frame should be shown preview
     * @param forced  true if seek event should be forced.
     * @param isAudio true if audio should be seeked too
     */
    public void seekTo(float pos, boolean show, boolean forced, boolean isAudio) {
        // Video is always seeked; audio follows only when isAudio is true.
        mVideoPlayer.seekTo(pos, show, forced);
        if (isAudio) {
            mAudioPlayer.seekTo(pos);
            // After an audio seek the video mute state follows hasAudioAt(pos), so video sound
            // plays only where no audio covers that point.
            mVideoPlayer.mutePlayer(mAudioPlayer.hasAudioAt(pos));
        }
    }

    /**
     * Start play video.
     */
    public void play() {
        mVideoPlayer.play();
        mAudioPlayer.play();
    }

    /**
     * Start resume video.
     */
    public void resume() {
        // Audio is re-synced to the video's playlist progress before both resume, so audio paused
        // separately or left behind by video seeks restarts at the matching point.
        float progress = mVideoPlayer.getProgress();
        mAudioPlayer.seekTo(progress);
        mVideoPlayer.resume();
        mAudioPlayer.resume();
    }

    /**
     * Pause video.
     */
    public void pause() {
        mVideoPlayer.pause();
        mAudioPlayer.pause();
    }

    /**
     * Pause audio only.
     */
    public void pauseAudio() {
        // Leaves video running; resume later re-syncs audio to the video position.
        mAudioPlayer.pause();
    }

    /**
     * Stop video and audio.
     */
    public void stop() {
        mVideoPlayer.stop();
        mAudioPlayer.stop();
    }

    /**
     * Release all player components
     */
    public void release() {
        Logger.i("ProjectPlayer: release() :" + isInitialized);
        // A second call returns early, so release runs once until reinit.
        if (!isInitialized) {
            return;
        }
        // Cleared before the players are released so playlist callbacks arriving meanwhile are
        // ignored.
        isInitialized = false;
        releaseVideoPlayer();
        releaseAudioPlayer();
    }

    private void releaseVideoPlayer() {
        mVideoPlayer.release();
    }

    private void releaseAudioPlayer() {
        mAudioPlayer.release();
    }

    /**
     * Reinit all player components
     */
    public void reinit() {
        // The log shows true when reinit will actually run.
        Logger.i("ProjectPlayer: reinit(): " + !isInitialized);
        // Only runs after release; an already initialized player is left as is.
        if (isInitialized) {
            return;
        }
        reinitVideoPlayer();
        reinitAudioPlayer();
        isInitialized = true;
    }

    private void reinitVideoPlayer() {
        mVideoPlayer.reinit();
    }

    private void reinitAudioPlayer() {
        mAudioPlayer.reinit();
    }

    /**
     * Check is video playing.
     *
     * @return true if playing, else return false.
     */
    public boolean isPlaying() {
        // Playing state comes only from the video player; audio state is not checked.
        return mVideoPlayer.isPlaying();
    }

    public void setListener(Player.Listener eventListener) {
        mVideoPlayer.setListener(eventListener);
    }

    /**
     * Get player initialization status.
     *
     * @return true if initialized, else return false
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Return default Exo Player.
     *
     * @return already initialized Exo Player.
     */
    @Deprecated
    SimpleExoPlayer getPlayer() {
        // Package-private access to the video player's underlying ExoPlayer.
        return mVideoPlayer.getPlayer();
    }

    @Override
    public void onError() {
        // Any player error pauses both players so video and audio stay in step.
        pause();
    }

    private class VideoOnCompletionListener implements MediaPartExoPlayer.OnCompletionListener {
        @Override
        public void onCompleted() {
            // The project listener runs first, then the internal one that reapplies muting; either
            // may be null.
            if (mProjectOnCompletionListener != null) {
                mProjectOnCompletionListener.onCompleted();
            }
            if (mVideoOnCompletionListener != null) {
                mVideoOnCompletionListener.onCompleted();
            }
        }
    }

    private class AudioOnCompletionListener implements MediaPartExoPlayer.OnCompletionListener {

        @Override
        public void onCompleted() {
            // Null until setPlaylist assigns it, so audio completion before then does nothing.
            if (mAudioOnCompletionListener != null) {
                mAudioOnCompletionListener.onCompleted();
            }
        }
    }

}
