package com.torrozo.videoeditor.editscreen.tabs;

import androidx.recyclerview.widget.RecyclerView;

import com.torrozo.videoeditor.view.ItemEditView;

/**
 * Video tab: the project's video parts as a list of ItemEditView rows. Only the row lookup the
 * tutorials use is here so far.
 */
public class EditScreen_videoHelper {

    protected RecyclerView mRecyclerView;

    /**
     * position is an index among the laid-out rows, not an adapter position.
     */
    ItemEditView getItem(int position) {
        return (ItemEditView) mRecyclerView.getChildAt(position);
    }
}
