/*
 * Runs the video tab's list of clips. The adapter is built over the project's VIDEO parts, and its
 * click callbacks drive the player and the options pane. A thumbnail tap collapses the top bar,
 * pauses, seeks to that clip and opens the pane; a tap on the trim view only seeks. Each opening
 * of the pane binds its listener to that clip. Copy inserts a duplicate into both the project and
 * the list, and each finished drag is saved after the parent's handling.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.view.LayoutInflater;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.EditPartsListAdapter;
import com.torrozo.videoeditor.adapters.PartListAdapter;
import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.MediaType;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.VideoPart;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.view.EditOptionsPane;

/**
 * Video tab: the project's video parts as a list of ItemEditView rows; a drop after a drag saves
 * the new order to the project. A tapped clip opens the options pane: copy, delete, close.
 */
public class EditScreen_videoHelper extends EditScreen_tabWithEditItemsListHelper {

    private EditScreen_tutorialHelper mTutorialHelper;

    public EditScreen_videoHelper(Project project, ProjectPlayerControl playerControl, TopbarCallback topbar, Context context,
            EditScreen_tutorialHelper tutorialHelper, ActionListener actionListener) {
        super(project, playerControl, topbar, context, actionListener);
        mTutorialHelper = tutorialHelper;
    }

    @Override
    protected void inflateEditBar() {
        // Inflated with no parent and not attached; the tab fragment places mEditBar in its
        // container.
        mEditBar = LayoutInflater.from(mContext).inflate(R.layout.edit_bar_video, null, false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new EditPartsListAdapter(mProject, MediaType.VIDEO);
        mAdapter.setItemClickListener(new PartListAdapter.ItemClickListener() {
            @Override
            public void onThumbnailClick(int itemPos) {
                mTopbar.setExpanded(false, true);
                mPlayerControl.pause();
                // Paused first, so the player stays on the tapped clip while the pane is open.
                mPlayerControl.seekToVideo(itemPos);
                showEditOptionsPane(itemPos);
            }

            @Override
            public void onTrimViewClick(int itemPos) {
                mPlayerControl.seekToVideo(itemPos);
            }

            @Override
            public void onTransitionPaneClick(int itemPos) { }

            @Override
            public void onOptionsClicked(int itemPos) { }

            @Override
            public void onItemHeld(int itemPos) { }

            @Override
            public void onClipTrimmedOff(int itemPos) {
                // A clip trimmed down to nothing asks whether to delete it; no dialog listener is
                // passed here.
                showDeleteClipConfirmationDialog(itemPos, R.string.delete_clip_message, null);
            }
        });
    }

    @Override
    protected void showEditOptionsPane(final int itemPos) {
        super.showEditOptionsPane(itemPos);
        // Replaced on each opening, so the options act on this opening's clip.
        mEditOptionsPane.setOnEditOptionClickListener(actionId -> {
            switch (actionId) {
                case EDIT_OPTIONS_PANE_DELETE:
                    // The pane is hidden through the listener handed to the dialog, not here, so
                    // the dialog decides when it closes.
                    showDeleteClipConfirmationDialog(itemPos, R.string.delete_clip_message, (dialog, which) -> hideEditOptionsPane());
                    break;
                case EDIT_OPTIONS_PANE_COPY:
                    hideEditOptionsPane();
                    // The copy goes right after the original.
                    VideoPart copy = new VideoPart(mProject.getVideoPart(itemPos));
                    // Example: with five clips at 0 to 4, copying clip 2 puts the copy at 3, and
                    // the old clips 3 and 4 move to 4 and 5.
                    mProject.getVideoParts().add(itemPos + 1, copy);
                    // The project hears of the new part and of the changed list before it saves.
                    // The adapter is told last, at the same index as the insert.
                    mProject.onMediaPartAdded(copy);
                    mProject.onVideosListUpdate();
                    mProject.save();
                    mAdapter.notifyItemInserted(itemPos + 1);
                    break;
                case EDIT_OPTIONS_PANE_CLOSE:
                    hideEditOptionsPane();
                    break;
                default:
            }
        });
    }

    @Override
    protected void initEditOptionsPane() {
        // Reads from mEditBar, so it must run after inflateEditBar.
        mEditOptionsPane = (EditOptionsPane) mEditBar.findViewById(R.id.edit_options_pane);
    }

    @Override
    protected void onDragFinished() {
        // The parent's handling runs first, so the saved order is the one left after the drop.
        super.onDragFinished();
        mProject.save();
    }
}
