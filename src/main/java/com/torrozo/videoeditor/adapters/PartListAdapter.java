package com.torrozo.videoeditor.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An edit list whose rows can be dragged to a new place (onItemMove) and removed (onItemDismiss).
 */
public abstract class PartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ItemTouchHelper mItemTouchHelper;

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    public abstract void onItemMove(int fromPosition, int toPosition);

    public abstract void onItemDismiss(int position);
}
