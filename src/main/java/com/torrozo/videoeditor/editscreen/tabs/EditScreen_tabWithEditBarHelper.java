/*
 * Gives a player tab an edit bar view and picks which seek bar the tab drives each time it is
 * shown. On showing, the seek bar is chosen first. Then the parent attaches the new player view,
 * and finally the no-argument hook runs the subclass's own display steps.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.view.View;

import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.GLExoPlayerView;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * A player tab with an edit bar under the player; the tab fragment shows mEditBar in its bottom
 * container after initTabEditBar has made it. A bar without a seek bar of its own drives the
 * player view's seek bar.
 */
public abstract class EditScreen_tabWithEditBarHelper extends EditScreen_playerTabWithSeekBarHelper {

    protected View mEditBar;

    public EditScreen_tabWithEditBarHelper(Project project, ProjectPlayerControl playerControl, Context context, ActionListener actionListener) {
        // Starts with no full-screen listener; setFragmentExpandFullScreenListener can add one
        // later.
        super(project, playerControl, null, context, actionListener);
    }

    public View getEditBar() {
        return mEditBar;
    }

    @Override
    public void prepareTabViewToDisplaying(GLExoPlayerView playerView) {
        // mPlayerView is still the view of the tab's last showing here.
        if (mSeekBar == null || (mPlayerView != null && mSeekBar == mPlayerView.getSeekBar())) {
            // A seek bar taken from the previous player view is replaced by the new view's. A seek
            // bar belonging to the bar itself is kept.
            initSeekBar(playerView.getSeekBar());
        }
        super.prepareTabViewToDisplaying(playerView);
        prepareTabViewToDisplaying();
    }
}
