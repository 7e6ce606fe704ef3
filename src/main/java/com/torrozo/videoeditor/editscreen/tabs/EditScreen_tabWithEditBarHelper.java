package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.view.View;

import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.GLExoPlayerView;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * A player tab with an edit bar under the player; the tab fragment shows mEditBar in its bottom
 * container after initTabEditBar has made it.
 */
public abstract class EditScreen_tabWithEditBarHelper extends EditScreen_playerTabHelper {

    protected View mEditBar;

    public EditScreen_tabWithEditBarHelper(Project project, ProjectPlayerControl playerControl, Context context, ActionListener actionListener) {
        super(project, playerControl, null, context, actionListener);
    }

    public View getEditBar() {
        return mEditBar;
    }

    @Override
    public void prepareTabViewToDisplaying(GLExoPlayerView playerView) {
        super.prepareTabViewToDisplaying(playerView);
        prepareTabViewToDisplaying();
    }
}
