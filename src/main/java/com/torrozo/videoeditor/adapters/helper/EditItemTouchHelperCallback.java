/*
 * ItemTouchHelper callback that turns vertical drags into PartListAdapter.onItemMove calls and
 * reports the start and end of a drag through an optional ActionListener.
 */
package com.torrozo.videoeditor.adapters.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrozo.videoeditor.adapters.PartListAdapter;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;

/**
 * Up/down drags move rows in the adapter (drags are started by the adapter, not by a long press
 * here); no swipe. The start of a drag and the drop are reported to the action listener.
 */
public class EditItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final PartListAdapter mAdapter;
    private ActionListener mActionListener;

    public EditItemTouchHelperCallback(PartListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are UP and DOWN and the swipe flags are 0, so onSwiped below is never
        // reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Because this returns false, a drag starts only when an adapter calls startDrag from its
        // own long-click listener.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called each time the dragged row passes over another row, with both rows' current
        // positions; returning true tells the helper that the adapter has applied the move.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The helper also calls this method with ACTION_STATE_IDLE on release. Only the drag state
        // is reported here; the drop is reported from clearView.
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && mActionListener != null) {
            mActionListener.onAction(ActionId.EDIT_ITEM_TOUCH_HELPER_CALLBACK_DRAG_STARTED);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mActionListener != null) {
            mActionListener.onAction(ActionId.EDIT_ITEM_TOUCH_HELPER_CALLBACK_DROP);
        }
    }
}
