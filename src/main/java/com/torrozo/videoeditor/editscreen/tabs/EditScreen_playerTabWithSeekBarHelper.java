/*
 * Adds a seek bar and an optional drag handle view to a player tab helper, keeping both in step
 * with the player's full-screen state. initSeekBar stores the bar, which is handed to the player
 * control when the tab is prepared for display and again when the player shrinks back. The handle
 * is hidden while the player is expanded and shown on constrict. initSeekBar should run before
 * setHandlerView, because the handle is only passed on to a seek bar that is already set.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.GLExoPlayerView;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.view.EditScreenSeekBar;

public abstract class EditScreen_playerTabWithSeekBarHelper extends EditScreen_playerTabHelper {

    protected SeekBar mSeekBar;
    private View mSeekHandler;

    public EditScreen_playerTabWithSeekBarHelper(Project project, ProjectPlayerControl playerControl, GLExoPlayerView.ExpandFullScreenListener expandFullScreenListener, Context context, ActionListener actionListener) {
        super(project, playerControl, expandFullScreenListener, context, actionListener);
    }

    /**
     * Only an EditScreenSeekBar receives the project's playlist; a plain SeekBar is stored as is.
     */
    protected void initSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        if (mSeekBar instanceof EditScreenSeekBar) {
            ((EditScreenSeekBar) mSeekBar).setData(mProject.getPlaylist());
        }
    }

    @Override
    public void prepareTabViewToDisplaying(GLExoPlayerView playerView) {
        super.prepareTabViewToDisplaying(playerView);
        mPlayerControl.setSeekbar(mSeekBar);
    }

    public void setHandlerView(View handlerView) {
        mSeekHandler = handlerView;
        if (mSeekHandler != null) {
            mSeekHandler.setVisibility(View.VISIBLE);
            if (mSeekBar != null && mSeekBar instanceof EditScreenSeekBar) {
                ((EditScreenSeekBar) mSeekBar).setHandlerView(handlerView);
            }
        }
    }

    @Override
    public void onExpand() {
        super.onExpand();
        if (mSeekHandler != null) {
            mSeekHandler.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConstrict() {
        super.onConstrict();
        // Hands the seek bar back to the player control on leaving full screen, as
        // prepareTabViewToDisplaying does on display.
        mPlayerControl.setSeekbar(mSeekBar);
        if (mSeekHandler != null) {
            mSeekHandler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A back press first leaves full screen and reports itself handled; returning false lets
        // the caller handle it.
        if (mPlayerView.isExpanded()) {
            mPlayerView.constrictPlayer();
            return true;
        } else {
            return false;
        }
    }

    protected void enableSeekBar(boolean isEnabled) {
        // Needs initSeekBar to have run; with no seek bar set this throws a NullPointerException.
        mSeekBar.setEnabled(isEnabled);
    }
}
