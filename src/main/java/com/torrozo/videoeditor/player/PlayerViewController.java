/*
 * Holds an optional player view and forwards the full-screen button switch to it, doing nothing
 * until a view is set.
 */
package com.torrozo.videoeditor.player;

/**
 * The player view the control drives.
 */
class PlayerViewController {
    private GLExoPlayerView mPlayerView;

    void setPlayerView(GLExoPlayerView playerView) {
        mPlayerView = playerView;
    }

    void enableFullScreenBtn(boolean enable) {
        if (mPlayerView != null) mPlayerView.enableFullScreenBtn(enable);
    }
}
