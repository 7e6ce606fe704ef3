/*
 * Base for players that turn a project playlist into one ExoPlayer timeline. Subclasses say which
 * parts it holds through four hooks: the list, one item, the project duration before a window, and
 * the window for a project position. Position and play state live in a PlayerState, so the
 * ExoPlayer can be released and rebuilt: release and onPlaylistUpdated save it, and
 * initExoPlayerPlaylist restores it. A seek goes from a project fraction to project ms, then to a
 * window and local ms. initInstnace must run right after construction, because it sets the handler
 * whose looper the ExoPlayer is built on.
 */
package com.torrozo.videoeditor.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.torrozo.videoeditor.model.MediaPart;
import com.torrozo.videoeditor.model.Playable;
import com.torrozo.videoeditor.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of project parts in one ExoPlayer, one window per part clipped to its start and end. Positions:
 * local = ms of the file from the part's start in the current window; project = ms of the project, where a
 * part lasts its piece of file divided by its speed. In trimmable mode the windows hold the whole files, so a
 * trim handle can be followed in ms of the file.
 */
abstract class MediaPartExoPlayer {

    interface OnCompletionListener {
        void onCompleted();
    }

    interface ExoPlayerErrorListener {
        void onError();
    }

    protected final Context mContext;
    protected SimpleExoPlayer mPlayer;
    protected Playlist mPlaylist;
    /**
     * Outlives each mPlayer; initExoPlayerPlaylist restores the window, local fraction and
     * play-when-ready from it.
     */
    protected final PlayerState playerState = new PlayerState();
    private Handler mHandler;
    private Player.Listener mListener;
    private OnCompletionListener mOnCompletionListener;
    private ExoPlayerErrorListener mErrorListener;
    private boolean mMuted;
    private boolean mTrimmableMode;

    MediaPartExoPlayer(Context context) {
        mContext = context;
    }

    static void initInstnace(MediaPartExoPlayer player, Handler handler) {
        player.mHandler = handler;
        player.createNewmPlayer();
    }

    protected abstract List<Playable> getPlaylist();

    protected abstract Playable getPlaylistItem(int window);

    protected abstract long getDurationOfMediasBefore(int window);

    protected abstract int findMediaByPos(long absolutePosition);

    String getTag() {
        return getClass().getSimpleName();
    }

    protected void createNewmPlayer() {
        // Built on the handler's looper, so player calls and listener callbacks belong to that
        // thread; mHandler must already be set.
        mPlayer = new SimpleExoPlayer.Builder(mContext).setLooper(mHandler.getLooper()).build();
        mPlayer.addListener(mPlayerListener);
        // Re-adds the outside listener, which would otherwise be lost when reinit builds a new
        // player.
        if (mListener != null) mPlayer.addListener(mListener);
        mPlayer.setVolume(mMuted ? 0f : 1f);
    }

    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
        initExoPlayerPlaylist();
    }

    /**
     * One clipped source per part; the player starts where the saved state points.
     */
    protected void initExoPlayerPlaylist() {
        List<MediaSource> sources = new ArrayList<>();
        for (Playable playable : getPlaylist()) {
            MediaSource source = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(mContext))
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(playable.getFile())));
            // ClippingMediaSource takes microseconds, hence the factor 1000; e.g. a part from 2000
            // to 5000 ms is clipped to 2000000 to 5000000 µs. In trimmable mode the whole file
            // plays, so local positions are ms of the file.
            sources.add(mTrimmableMode ? source
                    : new ClippingMediaSource(source, playable.getStartTimeMs() * 1000, playable.getEndTimeMs() * 1000));
        }
        // Clamps the saved window into the list so a shortened playlist still gets a valid index;
        // with no sources the result is 0.
        int window = Math.max(0, Math.min(playerState.getPlayerWindow(), sources.size() - 1));
        // The saved fraction times the part's real duration gives the start in local ms; e.g. 0.25
        // of 4000 ms starts at 1000 ms.
        long positionMs = sources.isEmpty() ? 0
                : (long) (playerState.getLocalProgressPercent() * getPlaylistItem(window).getRealDurationMs());
        mPlayer.setMediaSources(sources, window, positionMs);
        mPlayer.setPlayWhenReady(playerState.getPlayWhenReady());
    }

    void prepare() {
        if (mPlayer != null) mPlayer.prepare();
    }

    void onPlaylistUpdated() {
        onPlaylistUpdated(true);
    }

    /**
     * @param resetPlayerState true to start again from the project's start, false to stay where the player is
     */
    protected void onPlaylistUpdated(boolean resetPlayerState) {
        if (mPlayer == null) return;
        if (resetPlayerState) {
            playerState.savePlayerState(0, 0f, false);
        } else {
            // Captures the current window and fraction before the sources are replaced, so the
            // rebuilt timeline starts where the player was.
            playerState.savePlayerState(getCurWindowIndex(), getLocalProgressPercent(), mPlayer.getPlayWhenReady());
        }
        initExoPlayerPlaylist();
    }

    void release() {
        if (mPlayer == null) return;
        // Saved with play-when-ready false, so a rebuilt player comes back paused at the same
        // spot.
        if (mPlaylist != null) playerState.savePlayerState(getCurWindowIndex(), getLocalProgressPercent(), false);
        mPlayer.release();
        mPlayer = null;
    }

    void reinit() {
        // Returns early while a player exists, so calling it twice never builds a second player.
        if (mPlayer != null) return;
        createNewmPlayer();
        if (mPlaylist != null) initExoPlayerPlaylist();
    }

    protected void releaseReinitPlayer() {
        release();
        reinit();
    }

    SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    void setListener(Player.Listener listener) {
        mListener = listener;
        // Added at once if a player exists; createNewmPlayer adds it to players built later.
        if (mPlayer != null) mPlayer.addListener(listener);
    }

    void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    void setExoPlayerErrorListener(ExoPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    int getCurWindowIndex() {
        return mPlayer == null ? playerState.getPlayerWindow() : mPlayer.getCurrentMediaItemIndex();
    }

    int getLocalProgressMs() {
        if (mPlayer == null) {
            // While released, rebuilds local ms from the saved fraction; e.g. 0.5 of a 3000 ms
            // part gives 1500.
            return (int) (playerState.getLocalProgressPercent() * getItemDurationMs(getCurWindowIndex()));
        }
        return (int) mPlayer.getCurrentPosition();
    }

    float getLocalProgressPercent() {
        if (mPlayer == null) return playerState.getLocalProgressPercent();
        long durationMs = getItemDurationMs(getCurWindowIndex());
        return durationMs <= 0 ? 0f : Math.min(1f, (float) getLocalProgressMs() / durationMs);
    }

    private long getItemDurationMs(int window) {
        // A window past the end of the list counts as length 0, which callers turn into progress
        // 0.
        return window < getPlaylist().size() ? getPlaylistItem(window).getRealDurationMs() : 0;
    }

    long getProgressMs() {
        int window = getCurWindowIndex();
        if (window >= getPlaylist().size()) return 0;
        // Project ms equals the project length of the earlier parts plus local file ms divided by
        // the part's speed; e.g. 4000 ms before, and 3000 ms into a part at speed 2, gives 4000 +
        // 1500 = 5500.
        return getDurationOfMediasBefore(window) + (long) (getLocalProgressMs() / getPlaylistItem(window).getSpeed());
    }

    /**
     * Progress as a fraction of the project's duration.
     */
    float getProgress() {
        long durationMs = mPlaylist == null ? 0 : mPlaylist.getPlaylistDurationMs();
        return durationMs <= 0 ? 0f : Math.min(1f, (float) getProgressMs() / durationMs);
    }

    void seekTo(float pos) {
        seekTo(pos, false, false);
    }

    void seekTo(float pos, boolean show, boolean forced) {
        seekTo((long) (pos * mPlaylist.getPlaylistDurationMs()), show);
    }

    /**
     * Seeks to a position of the project.
     */
    void seekTo(long absolutePositionMs, boolean show) {
        // The subclass picks the window; an index beyond the list makes the seek a no-op.
        int window = findMediaByPos(absolutePositionMs);
        if (window >= getPlaylist().size()) return;
        long inProjectMs = absolutePositionMs - getDurationOfMediasBefore(window);
        // Reverses getProgressMs: project ms inside the part times its speed gives local file ms;
        // e.g. 1000 project ms into a speed-2 part seeks to 2000 ms.
        seekTo(window, (long) (inProjectMs * getPlaylistItem(window).getSpeed()));
    }

    void seekTo(int window, float localProgressPercent, boolean show) {
        if (window < 0 || window >= getPlaylist().size()) return;
        seekTo(window, (long) (localProgressPercent * getItemDurationMs(window)));
    }

    void seekTo(int window, long localPositionMs) {
        if (window < 0 || window >= getPlaylist().size()) return;
        if (mPlayer == null) {
            // While released, the position is stored as a fraction for initExoPlayerPlaylist to
            // apply. The divisor is at least 1, so a zero-length part does not divide by zero.
            // Play-when-ready is stored as false.
            playerState.savePlayerState(window, (float) localPositionMs / Math.max(1, getItemDurationMs(window)), false);
            return;
        }
        mPlayer.seekTo(window, localPositionMs);
        // Updates the saved window at once, so track-change listeners hear of the seek.
        playerState.setPlayerWindow(window);
    }

    void play() {
        resume();
    }

    void resume() {
        if (mPlayer != null) mPlayer.setPlayWhenReady(true);
    }

    void pause() {
        if (mPlayer != null) mPlayer.setPlayWhenReady(false);
    }

    /**
     * Stops playing and goes back to the start, ready to play again.
     */
    void stop() {
        pause();
        seekTo(0, 0L);
    }

    boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    void mutePlayer(boolean mute) {
        mMuted = mute;
        if (mPlayer != null) mPlayer.setVolume(mute ? 0f : 1f);
    }

    /**
     * While a part is trimmed the whole files play and seeks go to the nearest key frame, fast enough to follow a
     * handle; when the trim ends the parts are clipped to their new times again.
     */
    void setTrimmableMode(boolean trimmable) {
        if (mPlayer == null) return;
        mTrimmableMode = trimmable;
        // CLOSEST_SYNC lands on a key frame, which is quicker than an EXACT seek.
        mPlayer.setSeekParameters(trimmable ? SeekParameters.CLOSEST_SYNC : SeekParameters.EXACT);
        // Rebuilds the sources clipped or unclipped while keeping the window, local fraction and
        // play state.
        onPlaylistUpdated(false);
    }

    public void onSpeedUpdated(MediaPart part) {
    }

    private final Player.Listener mPlayerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // ExoPlayer ends only after the last window, so this fires once for the whole list,
            // not once per part.
            if (playbackState == Player.STATE_ENDED && mOnCompletionListener != null) {
                mOnCompletionListener.onCompleted();
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Follows automatic moves to the next part, and reports them through the track-change
            // listener.
            if (mPlayer != null) playerState.setPlayerWindow(mPlayer.getCurrentMediaItemIndex());
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (mErrorListener != null) mErrorListener.onError();
        }
    };
}
