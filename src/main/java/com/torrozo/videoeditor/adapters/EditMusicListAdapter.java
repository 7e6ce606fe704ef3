/*
 * Shows only the project's AUDIO parts through EditPartsListAdapter and overrides dismissal so
 * that the base's deleteMediaPart call is skipped.
 */
package com.torrozo.videoeditor.adapters;

import com.torrozo.videoeditor.model.MediaType;
import com.torrozo.videoeditor.model.Project;

/**
 * The project's audio parts. A dismissed row is only announced: the music tab's observer removes
 * the part from the project on that notification.
 */
public class EditMusicListAdapter extends EditPartsListAdapter {

    public EditMusicListAdapter(Project project) {
        super(project, MediaType.AUDIO);
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }
}
