/*
 * Keeps a media list tab in step with playback. It listens to the player's progress and, when the
 * playing window changes, scrolls the list to that window's row. mPlayingPart holds the last
 * window scrolled to. Showing the tab resets it and sets the on-screen flag, which hiding clears.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;

import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * A list tab of media parts that follows playback: as the player moves into another part, the
 * list brings that part's row to the centre. The tab counts as on screen from its showing to its
 * hiding.
 */
public abstract class EditScreen_mediaHelper extends EditScreen_tabWithEditItemsListHelper implements ProjectPlayerControl.ProgressListener {

    private boolean isOnScreen;
    /**
     * -1 means no part yet, so after each showing the first in-range update scrolls, unless a drag
     * is under way.
     */
    private int mPlayingPart = -1;

    public EditScreen_mediaHelper(Project project, ProjectPlayerControl playerControl, TopbarCallback topbar, Context context, ActionListener actionListener) {
        super(project, playerControl, topbar, context, actionListener);
    }

    @Override
    public void prepareTabViewToDisplaying() {
        super.prepareTabViewToDisplaying();
        isOnScreen = true;
        mPlayingPart = -1;
    }

    @Override
    public void prepareViewToDestroying() {
        isOnScreen = false;
        super.prepareViewToDestroying();
    }

    protected boolean isOnScreen() {
        return isOnScreen;
    }

    @Override
    public void onProgressUpdate(int window, int progressMs) {
        // Skipped while the user drags, and for windows outside the adapter, such as window 5 with
        // four rows. mPlayingPart is then left as it was, so a later valid update still scrolls.
        if (window == mPlayingPart || isDragging() || window < 0 || window >= mAdapter.getItemCount()) {
            return;
        }
        mPlayingPart = window;
        mRecyclerView.smoothScrollToPosition(window);
    }
}
