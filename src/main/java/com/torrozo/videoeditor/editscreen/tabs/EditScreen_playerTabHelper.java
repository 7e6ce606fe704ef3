/*
 * Holds the shared state of one edit-screen tab: the project, the player control and the player
 * view the tab was last shown with. prepareTabViewToDisplaying(GLExoPlayerView) makes this helper
 * the view's expand listener and hands the view to the player control. prepareViewToDestroying
 * pauses playback, and onFragmentRemoved detaches the view. Expand and constrict events from the
 * view are relayed to the fragment's listener when one is set, and onBackPressed uses the view to
 * leave full screen first.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;

import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.GLExoPlayerView;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * Logic of one player tab: it gets the tab's player view when the tab is shown, and passes the
 * player's full-screen changes on to the tab fragment.
 */
public abstract class EditScreen_playerTabHelper implements GLExoPlayerView.ExpandFullScreenListener {

    protected Project mProject;
    protected ProjectPlayerControl mPlayerControl;
    protected Context mContext;
    protected ActionListener mActionListener;
    /**
     * Null until the tab is first shown. It is kept after hiding, so onFragmentRemoved and
     * onBackPressed see the last view.
     */
    protected GLExoPlayerView mPlayerView;
    /**
     * May be null, as EditScreen_tabWithEditBarHelper passes; the relays below then do nothing.
     */
    private GLExoPlayerView.ExpandFullScreenListener mFragmentExpandFullScreenListener;

    public EditScreen_playerTabHelper(Project project, ProjectPlayerControl playerControl, GLExoPlayerView.ExpandFullScreenListener expandFullScreenListener, Context context, ActionListener actionListener) {
        mProject = project;
        mPlayerControl = playerControl;
        mFragmentExpandFullScreenListener = expandFullScreenListener;
        mContext = context;
        mActionListener = actionListener;
    }

    public abstract void initTabEditBar();

    public void setFragmentExpandFullScreenListener(GLExoPlayerView.ExpandFullScreenListener listener) {
        mFragmentExpandFullScreenListener = listener;
    }

    public void prepareTabViewToDisplaying(GLExoPlayerView playerView) {
        mPlayerView = playerView;
        mPlayerView.setExpandListener(this);
        mPlayerControl.setPlayerView(playerView);
    }

    /**
     * What a tab does on being shown besides taking the player view; called by the tabs themselves.
     */
    public void prepareTabViewToDisplaying() {
    }

    protected void showTutorial() {
    }

    public void prepareViewToDestroying() {
        // Only pauses; the view stays with the player control until onFragmentRemoved.
        mPlayerControl.pause();
    }

    public void onFragmentRemoved() {
        if (mPlayerView != null) {
            mPlayerControl.removePlayerView(mPlayerView);
        }
    }

    @Override
    public void onExpand() {
        if (mFragmentExpandFullScreenListener != null) {
            mFragmentExpandFullScreenListener.onExpand();
        }
    }

    @Override
    public void onConstrict() {
        if (mFragmentExpandFullScreenListener != null) {
            mFragmentExpandFullScreenListener.onConstrict();
        }
    }

    /**
     * Returns true when the press was used to shrink an expanded player, so the caller should not
     * go back further. Returns false otherwise, including before the tab was ever shown.
     */
    public boolean onBackPressed() {
        if (mPlayerView != null && mPlayerView.isExpanded()) {
            mPlayerView.constrictPlayer();
            return true;
        }
        return false;
    }
}
