package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.view.LayoutInflater;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.EditPartsListAdapter;
import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.MediaType;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.view.EditOptionsPane;

/**
 * Video tab: the project's video parts as a list of ItemEditView rows; a drop after a drag saves
 * the new order to the project.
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
        mEditBar = LayoutInflater.from(mContext).inflate(R.layout.edit_bar_video, null, false);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new EditPartsListAdapter(mProject, MediaType.VIDEO);
    }

    @Override
    protected void initEditOptionsPane() {
        mEditOptionsPane = (EditOptionsPane) mEditBar.findViewById(R.id.edit_options_pane);
    }

    @Override
    protected void onDragFinished() {
        super.onDragFinished();
        mProject.save();
    }
}
