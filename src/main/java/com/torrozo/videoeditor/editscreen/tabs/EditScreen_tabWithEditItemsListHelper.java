/*
 * Base for an editing tab that shows the project's items in a RecyclerView with drag-to-reorder,
 * an edit options pane and a delete confirmation dialog. initTabEditBar drives setup by calling
 * the subclass hooks in a fixed order: inflateEditBar, then initAdapter, then list wiring, then
 * initEditOptionsPane. While the options pane is open, the seek bar, full-screen button and action
 * bar are locked, and hideEditOptionsPane releases them. Drag start and drop events from the touch
 * callback update isDragging and call the overridable drag hooks. One pending action can be
 * stored, then run once or cancelled.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.PartListAdapter;
import com.torrozo.videoeditor.adapters.helper.CenterLayoutManager;
import com.torrozo.videoeditor.adapters.helper.DividerItemDecoration;
import com.torrozo.videoeditor.adapters.helper.EditItemTouchHelperCallback;
import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.PendingAction;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.util.DialogUtil;
import com.torrozo.videoeditor.view.EditOptionsPane;
import com.torrozo.videoeditor.view.ItemEditView;

abstract public class EditScreen_tabWithEditItemsListHelper extends EditScreen_tabWithEditBarHelper {

    protected TopbarCallback mTopbar;

    protected PartListAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLinearLayoutManager;
    protected EditOptionsPane mEditOptionsPane;

    /**
     * Set true on the touch callback's drag-start event and false on its drop event; read through
     * isDragging().
     */
    private boolean isDragging;
    /**
     * Holds at most one deferred action; each setPendingAction replaces it, and running or
     * cancelling clears it.
     */
    private PendingAction mPendingAction;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    protected Handler mRefreshUiHandler;

    public EditScreen_tabWithEditItemsListHelper(Project project, final ProjectPlayerControl playerControl,
            TopbarCallback topbar, Context context, ActionListener actionListener) {
        super(project, playerControl, context, actionListener);

        mTopbar = topbar;
        isDragging = false;
        mRefreshUiHandler = new Handler(Looper.getMainLooper());
    }

    protected abstract void inflateEditBar();
    protected abstract void initAdapter();
    protected abstract void initEditOptionsPane();

    @Override
    public void prepareTabViewToDisplaying() {
        super.prepareTabViewToDisplaying();
        // Rebinds every row so the list matches the current project each time the tab is shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void prepareViewToDestroying() {
        super.prepareViewToDestroying();
        if (mEditOptionsPane.isOpened()) {
            hideEditOptionsPane();
        }
    }

    @Override
    public void onExpand() {
        super.onExpand();
        // hideEditOptionsPane returns early when the pane is closed, so this unconditional call
        // does nothing in that case.
        hideEditOptionsPane();
    }

    @Override
    public void onConstrict() {
        super.onConstrict();
        // Schedules a layout pass on the edit bar's own queue 500 ms after constricting.
        mEditBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditBar.requestLayout();
            }
        }, 500);
    }

    @Override
    public void initTabEditBar() {
        // Order matters: mEditBar must be assigned before the findViewById below, and mAdapter
        // before setAdapter and the touch callback use it.
        inflateEditBar();
        initAdapter();

        mRecyclerView = (RecyclerView) mEditBar.findViewById(R.id.edit_items_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        mLinearLayoutManager = new CenterLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        addItemDecoration();

        // The callback reports drag start and drop through the listener; any other action id falls
        // through the switch unchanged.
        EditItemTouchHelperCallback callback = new EditItemTouchHelperCallback(mAdapter);
        callback.setActionListener(new ActionListener() {
            @Override
            public void onAction(ActionId actionId) {
                switch (actionId) {
                    case EDIT_ITEM_TOUCH_HELPER_CALLBACK_DRAG_STARTED:
                        isDragging = true;
                        onDragStarted();
                        break;
                    case EDIT_ITEM_TOUCH_HELPER_CALLBACK_DROP:
                        isDragging = false;
                        onDragFinished();
                        break;
                }
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        // The adapter receives the same helper instance that was just attached to the list.
        mAdapter.setItemTouchHelper(itemTouchHelper);

        initEditOptionsPane();
    }

    protected void addItemDecoration() {
        mRecyclerView.addItemDecoration(getItemDecoration());
    }
    /**
     * Overridable; the default draws the horizontal divider drawable between rows.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration(mContext, R.drawable.divider_horisontal);
    }

    protected void showEditOptionsPane(int itemPos) {
        // Listener is told first, then the pane opens and the seek bar, full-screen button and
        // action bar are locked; hideEditOptionsPane undoes these in the opposite order.
        mActionListener.onAction(ActionId.TAB_ACTION_EDIT_PANE_OPENED);
        mEditOptionsPane.showEditOptionsPane();
        mPlayerControl.enableSeekBar(false);
        mPlayerControl.enableFullScreenBtn(false);
        mTopbar.hideAndLockActionBar(true);
    }

    protected void hideEditOptionsPane() {
        // Guard makes repeated calls no-ops, so the controls are not re-enabled again and no
        // duplicate CLOSED event is sent.
        if (!mEditOptionsPane.isOpened()) return;

        mEditOptionsPane.hideEditOptionsPane();
        mPlayerControl.enableSeekBar(true);
        mPlayerControl.enableFullScreenBtn(true);
        mTopbar.hideAndLockActionBar(false);
        mActionListener.onAction(ActionId.TAB_ACTION_EDIT_PANE_CLOSED);
    }

    @Override
    public boolean onBackPressed() {
        // The parent gets the back press first; the pane closes only if the parent did not consume
        // it. True means the press was handled.
        if (super.onBackPressed()) {
            return true;
        }

        if (mEditOptionsPane.isOpened()) {
            hideEditOptionsPane();
            return true;
        }

        return false;
    }

    protected boolean isDragging() {
        return isDragging;
    }

    ItemEditView getItem(int position) {
        // getChildAt indexes the currently attached child views, not adapter positions, and the
        // cast fails if that child is not an ItemEditView.
        return (ItemEditView)mRecyclerView.getChildAt(position);
    }

    protected void hideToolbar() {
        // Posting defers collapsing the top bar to a later pass of the main thread's loop.
        mRefreshUiHandler.post(mHideToolbarRunnable);
    }

    private Runnable mHideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            mTopbar.setExpanded(false, true);
        }
    };

    protected void showDeleteClipConfirmationDialog(final int itemPos, int messageId,
            final DialogInterface.OnClickListener onConfirmedListener) {
        // Playback pauses before the dialog appears. Only the positive button acts: the caller's
        // listener, if not null, runs first, then the adapter dismisses itemPos.
        mPlayerControl.pause();

        DialogUtil.confirm(mContext, messageId, R.string.delete, R.string.cancel, -1,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != DialogInterface.BUTTON_POSITIVE) return;

                    if (onConfirmedListener != null) {
                        onConfirmedListener.onClick(dialog, which);
                    }

                    mAdapter.onItemDismiss(itemPos);
                }
            });
    }

    protected void setPendingAction(PendingAction pendingAction) {
        mPendingAction = pendingAction;
    }

    /**
     * Returns false when nothing is stored. The action is cleared only after doAction returns, so
     * if doAction throws it stays stored.
     */
    protected boolean performPendingAction() {
        if (mPendingAction == null) {
            return false;
        }
        mPendingAction.doAction();
        mPendingAction = null;
        return true;
    }

    protected void cancelPendingAction() {
        mPendingAction = null;
    }

    protected void onDragStarted() {
        // Pauses playback and collapses the top bar when a drag begins.
        mPlayerControl.pause();
        mTopbar.setExpanded(false, true);
    }

    /**
     * Empty hook run on drop, after isDragging has been cleared.
     */
    protected void onDragFinished() {

    }
}
