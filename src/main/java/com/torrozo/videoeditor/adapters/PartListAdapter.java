/*
 * Base class for the edit lists. Subclasses own the data and implement onItemMove and
 * onItemDismiss, which the touch helper callback calls with adapter positions. This class only
 * holds the listener and the touch helper that rows talk to.
 */
package com.torrozo.videoeditor.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An edit list whose rows can be dragged to a new place (onItemMove) and removed (onItemDismiss),
 * and whose taps go to the item click listener with the row's position.
 */
public abstract class PartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onThumbnailClick(int itemPos);
        void onTrimViewClick(int itemPos);
        void onTransitionPaneClick(int itemPos);
        void onOptionsClicked(int itemPos);
        void onItemHeld(int itemPos);
        void onClipTrimmedOff(int itemPos);
    }

    /**
     * Both fields stay null until their setters are called, and subclasses check for null before
     * using them: the touch helper to start drags, the listener to report taps.
     */
    protected ItemTouchHelper mItemTouchHelper;
    protected ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    public abstract void onItemMove(int fromPosition, int toPosition);

    public abstract void onItemDismiss(int position);
}
