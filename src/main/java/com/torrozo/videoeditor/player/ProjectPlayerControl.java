/*
 * Links a project player to a seek bar, a GL player view and progress listeners, and keeps them in
 * step while playing, seeking and editing. Build it with newInstance: it adds the SeekHelper and
 * ProgressObserver and registers the control for video and audio part updates on the playlist.
 * Play and pause events from the player start or stop a runnable on the main-thread handler that
 * pushes progress every 40 ms. While the user drags the seek bar, playback is paused, seeks follow
 * the drag, and play resumes on release. Repeat mode pins playback to one video window and brings
 * it back there when it leaves or completes.
 */
package com.torrozo.videoeditor.player;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.DebugTextViewHelper;
import com.torrozo.videoeditor.interfaces.MediaPartUpdateListener;
import com.torrozo.videoeditor.interfaces.PlayPauseListener;
import com.torrozo.videoeditor.model.MediaPart;
import com.torrozo.videoeditor.model.MediaPartUpdateType;
import com.torrozo.videoeditor.model.Playlist;
import com.torrozo.videoeditor.player.observer.ProgressObserver;
import com.torrozo.videoeditor.view.EditScreenSeekBar;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProjectPlayerControl implements PlayPauseListener, MediaPartUpdateListener {

    /**
     * Seek bar range: a fraction of playback maps to fraction * 1000, so 0.25 becomes 250 and
     * progress 500 maps back to 0.5.
     */
    public static final int MAX_PROGRESS = 1000;

    /**
     * Receives the fraction of the whole project taken from mPlayer.getProgress(), not a
     * window-local value.
     */
    public interface GlobalProgressListener {
        void onProgressUpdate(float progress);
    }

    /**
     * Receives a window index and milliseconds inside that window; -1 as progressMs is sent when a
     * start or end trim begins or ends.
     */
    public interface ProgressListener {
        void onProgressUpdate(int window, int progressMs);
    }

    private enum PlayerState {NOT_INITIALIZED, INITIALIZED, RELEASED}

    /**
     * Period of the progress loop, giving about 25 updates per second.
     */
    private static final int PROGRESS_UPD_PERIOD_MS = 40;
    private ProjectPlayer mPlayer;

    private ProgressObserver mProgressObserver;
    private PlayerViewController mPlayerViewController;
    private Handler mHandler;
    private SeekBar mSeekBar;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; the loop and seekTo then leave
     * the seek bar alone so the drag position isn't overwritten.
     */
    private boolean isSeeking;
    private PlayerState mPlayerState;
    /**
     * Holds the global progress listeners, not only video ones.
     */
    private List<GlobalProgressListener> mVideoProgressListeners;
    /**
     * The two setters clear each other's field, so at most one of these two listeners is set after
     * either call.
     */
    private ProgressListener mAudioProgressListener;
    private ProgressListener mVideoProgressListener;
    private PlayPauseListener mPlayerPlayPauseListener;
    private boolean mRepeat;
    /**
     * Video window kept while repeat mode is on; -1 when it is off.
     */
    private int mRepeatingWindow;
    private SeekHelper mSeekHelper;


    private ProjectPlayerControl() {
    }

    /**
     * Private, so callers go through newInstance, which sets mSeekHelper and mProgressObserver
     * before the control is used.
     */
    private ProjectPlayerControl(ProjectPlayer player, Handler mainThreadHandler) {
        isSeeking = false;
        mHandler = mainThreadHandler;
        mPlayer = player;
        mPlayer.setListener(getEventListener());
        // At completion, repeat mode seeks back to the repeating window, or else the player stops;
        // then the seek bar and listeners are brought up to date.
        mPlayer.setProjectOnCompletionListener(new MediaPartExoPlayer.OnCompletionListener() {
            @Override
            public void onCompleted() {
                Timber.d("player: ProjectPlayerControl onCompleted");
                if (mRepeat) {
                    seekToVideo(mRepeatingWindow);
                } else {
                    mPlayer.stop();
                }
                updateSeekbarProgress();
                notifyAllProgressListeners();
            }
        });
        mPlayer.setVideoPlayerListener(new VideoPlayer.VideoPlayerListener() {
            @Override
            public void onSurfaceChanged() {
                // Half a second after a new surface is reported, the observer refreshes its active
                // instructions from the video window and position read at that moment.
                mHandler.postDelayed(mRefreshActiveInstructionsRunnable, 500);
            }
        });
        mVideoProgressListeners = new ArrayList<>();
        mPlayerState = PlayerState.INITIALIZED;
        mRepeat = false;
        mRepeatingWindow = -1;
        mPlayerViewController = new PlayerViewController();
    }

    /**
     * SeekHelper needs the finished control, so the constructor runs first. The playlist then
     * reports trim start and end to this control through the two listener registrations.
     */
    public static ProjectPlayerControl newInstance(ProjectPlayer player, Playlist playlist,
                                                   Handler mainThreadHandler) {
        ProjectPlayerControl control = new ProjectPlayerControl(player, mainThreadHandler);
        control.mSeekHelper = new SeekHelper(playlist, control);
        playlist.addVideoPartUpdateListener(control);
        playlist.addAudioPartUpdateListener(control);
        control.mProgressObserver = new ProgressObserver(playlist, mainThreadHandler);
        return control;
    }

    /**
     * The view becomes the play/pause target, a global progress listener and an observer listener.
     * It also sends its own play/pause taps back here.
     */
    public void setPlayerView(GLExoPlayerView v) {
        mPlayerViewController.setPlayerView(v);
        mPlayer.setPlayerView(v);
        setPlayerPlayPauseListener(v);
        addGlobalProgressListener(v);
        mProgressObserver.addListener(v);
        v.setPlayPauseListener(this);
    }

    /**
     * Only the two progress registrations are undone; the view remains the player view and the
     * play/pause target.
     */
    public void removePlayerView(GLExoPlayerView v) {
        removeGlobalProgressListener(v);
        mProgressObserver.removeListener(v);
    }

    public void onLeftScreen() {
        release();
    }

    /**
     * Only a control released by release() or onLeftScreen reinitialises the player; the seek bar
     * is updated first.
     */
    public void onAppearOnScreen() {
        if (mPlayerState == PlayerState.RELEASED) {
            updateSeekbarProgress();
            reinit();
        }
    }

    public void reinit() {
        Timber.d("reinit()");
        mPlayer.reinit();
    }

    /**
     * Marks the control RELEASED so that onAppearOnScreen knows to call reinit.
     */
    public void release() {
        Timber.d("release()");
        pause();
        mPlayer.release();
        mPlayerState = PlayerState.RELEASED;
    }

    /**
     * A null seek bar is allowed: later updateSeekbarProgress calls then do nothing. Note that
     * enableSeekBar still needs a non-null one.
     */
    public void setSeekbar(SeekBar seekBar) {
        mSeekBar = seekBar;
        if (mSeekBar == null) {
            return;
        }
        mSeekBar.setMax(MAX_PROGRESS);
        updateSeekbarProgress();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Set when a touch starts and read when it stops, so playback resumes only if it was
            // running before the drag.
            boolean isPlayingBeforeSeek = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves seek here; setProgress calls from updateSeekbarProgress arrive
                // with fromUser false, so they don't loop back into a seek. In repeat mode the
                // fraction is taken within the repeating window, else across the whole project.
                if (fromUser) {
                    float progressFraction = (float) progress / (float) MAX_PROGRESS;
                    if (mRepeat) {
                        mSeekHelper.seekToVideo(mRepeatingWindow, progressFraction);
                    } else {
                        // The last argument is true only when an audio progress listener is set.
                        // This in-drag seek passes true as its second argument, where the final
                        // seek in onStopTrackingTouch passes false.
                        mPlayer.seekTo(progressFraction, true, true,
                                mAudioProgressListener != null);
                    }
                    notifyAllProgressListeners();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused for the drag and restarted in onStopTrackingTouch when it was
                // playing at touch start.
                isPlayingBeforeSeek = mPlayer.isPlaying();
                if (isPlayingBeforeSeek) {
                    pause();
                }
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekBar != null) {
                    // The final seek uses the bar's resting position, with the same repeat-mode
                    // split as in onProgressChanged.
                    float progressFraction = (float) mSeekBar.getProgress() / (float) MAX_PROGRESS;
                    if (mRepeat) {
                        mSeekHelper.seekToVideo(mRepeatingWindow, progressFraction);
                    } else {
                        mPlayer.seekTo(progressFraction, false, true, mAudioProgressListener != null);
                    }
                    if (isPlayingBeforeSeek) {
                        play();
                    }
                }
                isSeeking = false;
            }
        });
    }

    private Player.Listener getEventListener() {
        return new Player.Listener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playWhenReady) {
                    onPlay(false);
                } else {
                    onPause(false);
                }
                if (playbackState == Player.STATE_ENDED) {
                    onPause(false);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                notifyProgressListeners();
                updateSeekbarProgress();
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        };
    }

    /**
     * Shows the text view and starts ExoPlayer's debug helper on the inner player, which must
     * exist at this point.
     */
    public void setDebugTextView(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        DebugTextViewHelper debugViewHelper = new DebugTextViewHelper(mPlayer.getPlayer(), textView);
        debugViewHelper.start();
    }

    public void setPlayerPlayPauseListener(PlayPauseListener listener) {
        mPlayerPlayPauseListener = listener;
    }

    public void enableFullScreenBtn(boolean enableFullScreenBtn) {
        mPlayerViewController.enableFullScreenBtn(enableFullScreenBtn);
    }

    public void enableSeekBar(boolean enable) {
        mSeekBar.setEnabled(enable);
    }

    public void turnOnRepeatingMode(boolean updateView) {
        setRepeatMode(true, updateView);
    }

    public void turnOffRepeatingMode() {
        setRepeatMode(false, true);
    }

    /**
     * Turning the mode on captures the current video window as the repeating window. An
     * EditScreenSeekBar already in the requested mode returns before the progress update.
     */
    private void setRepeatMode(boolean enabled, boolean updateView) {
        mRepeat = enabled;
        mRepeatingWindow = enabled ? mPlayer.getVideoWindowIndex() : -1;
        if (!updateView) {
            return;
        }
        if (mSeekBar instanceof EditScreenSeekBar) {
            if (((EditScreenSeekBar) mSeekBar).isInRepeatingMode() == mRepeat) {
                return;
            }
            ((EditScreenSeekBar) mSeekBar).setRepeatingMode(mRepeat, mRepeatingWindow);
            ((EditScreenSeekBar) mSeekBar).update();
        }
        updateSeekbarProgress();
    }

    public void play() {
        mPlayer.resume();
    }

    /**
     * pos is a fraction of the whole project; while the user drags, only the listeners are
     * updated.
     */
    public void seekTo(float pos) {
        mPlayer.seekTo(pos, false, false, true);
        if (!isSeeking) {
            updateSeekbarProgress();
        }
        notifyAllProgressListeners();
    }

    public void seekToAudio(int audioPart) {
        Timber.d("bla seekToAudio, audio parts size = %d", audioPart);
        mSeekHelper.seekToAudio(audioPart);
    }

    public void playAudio(int audioPart) {
        mSeekHelper.playAudio(audioPart);
    }

    public void seekToVideo(int videoPart) {
        mSeekHelper.seekToVideo(videoPart);
    }

    public void playVideo(int videoPart) {
        mSeekHelper.playVideo(videoPart);
    }

    public void seekToText(int text) {
        mSeekHelper.seekToText(text);
    }

    public void pause() {
        mPlayer.pause();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getProgressMs() {
        return mPlayer.getProgressMs();
    }

    /**
     * Repeat mode uses progress within the video window, otherwise project progress. An
     * EditScreenSeekBar that is not in repeating mode always gets project progress, even when
     * mRepeat was turned on with updateView false. Example: project progress 0.42 gives
     * setProgress(420).
     */
    private void updateSeekbarProgress() {
        if (mSeekBar == null) {
            return;
        }
        float progress = mRepeat ? mPlayer.getVideoProgressPercent() : mPlayer.getProgress();
        float newProgress;
        if (mSeekBar instanceof EditScreenSeekBar && !((EditScreenSeekBar) mSeekBar).isInRepeatingMode()) {
            newProgress = mPlayer.getProgress();
        } else {
            newProgress = progress;
        }
        mSeekBar.setProgress((int) (MAX_PROGRESS * newProgress));
    }

    /**
     * Reposts itself every 40 ms until onPause removes it. If repeat mode finds the player in
     * another window, it seeks back and returns without reposting; the loop then runs again only
     * once onPlay posts it anew.
     */
    private Runnable mProgressObserverRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSeeking) {
                if (mRepeat && mRepeatingWindow != mPlayer.getVideoWindowIndex()) {
                    seekToVideo(mRepeatingWindow);
                    return;
                } else {
                    updateSeekbarProgress();
                }
                notifyAllProgressListeners();
            }
            mHandler.postDelayed(this, PROGRESS_UPD_PERIOD_MS);
        }
    };

    @Override
    public void onUpdate(MediaPartUpdateType updateType, MediaPart part) {
        // we don't need this for this component
    }

    /**
     * While true, notifyProgressListeners sends nothing, so a trim in progress doesn't receive
     * position updates.
     */
    private boolean isTrimming = false;

    @Override
    public void onStartUpdating(MediaPartUpdateType updateType, MediaPart part) {
        if (updateType == MediaPartUpdateType.START_TIME ||
                updateType == MediaPartUpdateType.END_TIME) {
            isTrimming = true;
            if (part.isVideo() && mVideoProgressListener != null) {
                mVideoProgressListener.onProgressUpdate(mPlayer.getVideoWindowIndex(), -1);
            } else if (part.isAudio() && mAudioProgressListener != null) {
                mAudioProgressListener.onProgressUpdate(mPlayer.getAudioWindowIndex(), -1);
            }
        }
    }

    @Override
    public void onEndUpdating(MediaPartUpdateType updateType, MediaPart part) {
        if (updateType == MediaPartUpdateType.START_TIME ||
                updateType == MediaPartUpdateType.END_TIME) {
            isTrimming = false;
            if (part.isVideo() && mVideoProgressListener != null) {
                mVideoProgressListener.onProgressUpdate(mPlayer.getVideoWindowIndex(), -1);
            } else if (part.isAudio() && mAudioProgressListener != null) {
                mAudioProgressListener.onProgressUpdate(mPlayer.getAudioWindowIndex(), -1);
            }
        }
    }

    @Override
    public void onPlay(boolean fromUserAction) {
        if (fromUserAction) {
            play();
        } else {
            if (mPlayerPlayPauseListener != null) {
                mPlayerPlayPauseListener.onPlay(false);
            }
            mHandler.postDelayed(mProgressObserverRunnable, PROGRESS_UPD_PERIOD_MS);
        }
    }

    @Override
    public void onPause(boolean fromUserAction) {
        if (fromUserAction) {
            pause();
        } else {
            mHandler.removeCallbacks(mProgressObserverRunnable);
            if (mPlayerPlayPauseListener != null) {
                mPlayerPlayPauseListener.onPause(false);
            }
            mPlayer.pauseAudio();
        }
    }

    /**
     * The new listener at once receives the current audio window and position.
     */
    public void setAudioProgressListener(ProgressListener audioProgressListener) {
        mVideoProgressListener = null;
        mAudioProgressListener = audioProgressListener;
        if (mAudioProgressListener != null) {
            mAudioProgressListener.onProgressUpdate(
                    mPlayer.getAudioWindowIndex(),
                    mPlayer.getAudioProgressMs());
        }
    }

    /**
     * The new listener at once receives the current video window and position.
     */
    public void setVideoProgressListener(ProgressListener videoProgressListener) {
        mAudioProgressListener = null;
        mVideoProgressListener = videoProgressListener;
        if (mVideoProgressListener != null) {
            mVideoProgressListener.onProgressUpdate(
                    mPlayer.getVideoWindowIndex(),
                    mPlayer.getVideoProgressMs());
        }
    }

    /**
     * Receives the current project fraction as soon as it is added.
     */
    public void addGlobalProgressListener(GlobalProgressListener globalProgressListener) {
        mVideoProgressListeners.add(globalProgressListener);
        globalProgressListener.onProgressUpdate(mPlayer.getProgress());
    }

    public void removeGlobalProgressListener(GlobalProgressListener globalProgressListener) {
        mVideoProgressListeners.remove(globalProgressListener);
    }

    private void notifyAllProgressListeners() {
        notifyProgressListeners();
        notifyGlobalProgressListeners();
    }

    /**
     * During a trim this returns early, so the ProgressObserver is skipped too. Otherwise it
     * always gets the video window and position.
     */
    private void notifyProgressListeners() {
        if (isTrimming) {
            return;
        }
        if (mAudioProgressListener != null) {
            mAudioProgressListener.onProgressUpdate(
                    mPlayer.getAudioWindowIndex(),
                    mPlayer.getAudioProgressMs());
        }
        if (mVideoProgressListener != null) {
            mVideoProgressListener.onProgressUpdate(
                    mPlayer.getVideoWindowIndex(),
                    mPlayer.getVideoProgressMs());
        }
        mProgressObserver.onProgressUpdate(mPlayer.getVideoWindowIndex(), mPlayer.getVideoProgressMs());
    }

    public void notifyGlobalProgressListeners() {
        for (GlobalProgressListener globalProgressListener : mVideoProgressListeners) {
            globalProgressListener.onProgressUpdate(mPlayer.getProgress());
        }
    }

    /**
     * Posted from onSurfaceChanged; it reads window and position when it runs, not when it is
     * posted.
     */
    private Runnable mRefreshActiveInstructionsRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressObserver.refreshActiveInstructions(
                    mPlayer.getVideoWindowIndex(),
                    mPlayer.getVideoProgressMs());
        }
    };
}
