/*
 * Plays the video track of a Playlist through the MediaPartExoPlayer base, drawing into a
 * GLExoPlayerView's surface. The base class's playlist hooks are answered from the playlist's
 * video list. Playback speed is set per part on track changes and speed edits. Preparation waits
 * for a surface: setSurface prepares, and later playlist inits or updates prepare again only when
 * a surface is held. Swapping views saves the inner player's window, local progress and play flag
 * before detaching the old view.
 */
package com.torrozo.videoeditor.player;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.PlaybackParameters;
import com.torrozo.videoeditor.model.MediaPart;
import com.torrozo.videoeditor.model.Playable;
import com.torrozo.videoeditor.model.Playlist;
import com.torrozo.videoeditor.util.Logger;

import java.util.List;

import timber.log.Timber;

class VideoPlayer extends MediaPartExoPlayer implements BasePlayer, PlayerState.TrackChangedListener {

    private GLExoPlayerView mGLExoPlayerView;
    private Surface mSurface;
    private VideoPlayerListener mListener;

    private VideoPlayer(Context context) {
        super(context);
    }

    /**
     * The view is stored before initInstnace; it gets setPlayer(this) here only if the inner
     * player already exists, and createNewmPlayer attaches it whenever a new inner player is
     * built.
     */
    static VideoPlayer getInstance(Context context, GLExoPlayerView glExoPlayerView,
                                   Handler handler) {
        VideoPlayer player = new VideoPlayer(context);
        player.setPlayerView(glExoPlayerView);
        initInstnace(player, handler);
        player.playerState.setTrackChangedListener(player);
        return player;
    }

    /**
     * After the base release, the view and surface links are cleared, so a later setSurface
     * accepts a new surface.
     */
    @Override
    void release() {
        super.release();
        if (mGLExoPlayerView != null) {
            mGLExoPlayerView.setPlayer(null);
        }
        mGLExoPlayerView = null;
        if (mPlayer != null) {
            mPlayer.setVideoSurface(null);
        }
        mSurface = null;
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Save and detach touch only a previous view; mSurface is reset so the new view can supply its
     * surface, and a null view just leaves the player detached.
     */
    void setPlayerView(GLExoPlayerView glExoPlayerView) {
        if (mGLExoPlayerView != null) {
            if (mPlayer != null) {
                playerState.savePlayerState(
                        mPlayer.getCurrentWindowIndex(),
                        getLocalProgressPercent(),
                        mPlayer.getPlayWhenReady());
            }
            mGLExoPlayerView.setPlayer(null);
        }
        mGLExoPlayerView = glExoPlayerView;
        mSurface = null;
        if (mGLExoPlayerView == null) {
            return;
        }
        mGLExoPlayerView.requestFocus();
        if (mPlayer != null) {
            mGLExoPlayerView.setPlayer(this);
        }
        if (mPlaylist != null) {
            mGLExoPlayerView.setProject(mPlaylist);
        }
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        if (mGLExoPlayerView != null) {
            mGLExoPlayerView.setProject(playlist);
        }
        super.setPlaylist(playlist);
    }

    /**
     * Only one surface at a time: a second call before release or setPlayerView throws.
     * setVideoPlayerListener must have been called first, since the listener is notified here.
     */
    @Override
    public void setSurface(Surface surface) {
        if (mSurface != null) {
            throw new RuntimeException("Player's surface already initialized");
        }
        mSurface = surface;
        mPlayer.setVideoSurface(mSurface);
        mListener.onSurfaceChanged();
        Logger.i(getTag() + ": Player == " + mPlayer);
        prepare();
    }

    @Override
    protected void initExoPlayerPlaylist() {
        super.initExoPlayerPlaylist();
        if (mSurface != null) {
            prepare();
        }
    }

    @Override
    protected void onPlaylistUpdated(boolean resetPlayerState) {
        Logger.i("onPlaylistUpdated, resetState " + resetPlayerState);
        super.onPlaylistUpdated(resetPlayerState);
        if (mSurface != null) {
            prepare();
        }
    }

    @Override
    protected void createNewmPlayer() {
        super.createNewmPlayer();
        if (mGLExoPlayerView != null) {
            mGLExoPlayerView.setPlayer(this);
        }
    }

    @Override
    protected List<Playable> getPlaylist() {
        return mPlaylist.getVideoPlaylist();
    }

    @Override
    protected Playable getPlaylistItem(int videoWindow) {
        return mPlaylist.getVideo(videoWindow);
    }

    @Override
    protected long getDurationOfMediasBefore(int videoWindow) {
        return mPlaylist.getDurationOfVideosBeforeInMs(videoWindow);
    }

    @Override
    protected int findMediaByPos(long absolutePosition) {
        return mPlaylist.findVideoByPos(absolutePosition);
    }

    /**
     * Keeps a reference to the view across the base reinit, then attaches it again through
     * setPlayerView.
     */
    @Override
    protected void releaseReinitPlayer() {
        GLExoPlayerView glExoPlayerView = mGLExoPlayerView;
        super.releaseReinitPlayer();
        setPlayerView(glExoPlayerView);
    }

    @Override
    public void onTrackChanged(int oldTrack, int newTrack) {
        if (mPlayer == null) {
            return;
        }
        Timber.d("onTrackChanged: %d -> %d", oldTrack, newTrack);
        Playable video = getPlaylistItem(newTrack);
        float speed = video.getSpeed();
        Timber.d("setSpeed: %f", speed);
        mPlayer.setPlaybackParameters(new PlaybackParameters(speed, speed));
    }

    @Override
    public void onSpeedUpdated(MediaPart part) {
        if (mPlayer == null) {
            return;
        }
        Playable playable = getPlaylistItem(playerState.getPlayerWindow());
        if (part == null && playable == null) {
            return;
        }
        float speed = part != null ? part.getSpeed() : playable.getSpeed();
        mPlayer.setPlaybackParameters(new PlaybackParameters(speed, speed));
    }

    public interface VideoPlayerListener {
        void onSurfaceChanged();
    }
}
