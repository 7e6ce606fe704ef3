/*
 * Text tab: lists the project's text parts, opens a text editor view to add or edit one, and
 * offers delete, duplicate and edit through the options pane. List changes travel as adapter
 * notifications to an observer registered in initAdapter, which applies removals to the project,
 * saves after insertions, and seeks the player to the affected text. When the tab is shown with no
 * texts, the editor opens by itself after 300 ms, and destroying the view cancels that. Editor
 * open and close callbacks raise the pane opened and closed events and toggle a shadow view.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.EditTextListAdapter;
import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.TextPartEditor;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.model.TextPart;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.view.EditOptionsPane;
import com.torrozo.videoeditor.view.TextEditorView;

import timber.log.Timber;

public class EditScreen_textTabHelper extends EditScreen_tabWithEditItemsListHelper implements TextPartEditor {

    private EditScreen_tutorialHelper mTutorialHelper;
    private TextEditorView mTextEditorView;
    /**
     * Shadow shown while the text editor is open; looked up in initTabEditBar.
     */
    private View mShadow;

    public EditScreen_textTabHelper(Project project, final ProjectPlayerControl playerControl,
            TopbarCallback topbar, Context context, EditScreen_tutorialHelper tutorialHelper,
            ActionListener actionListener, TextEditorView textEditorView) {
        super(project, playerControl, topbar, context, actionListener);

        mTutorialHelper = tutorialHelper;
        mTopbar = topbar;
        mTextEditorView = textEditorView;
        mTextEditorView.setEditTextItemViewListener(new TextEditorView.EditTextItemViewListener() {
            @Override
            public void onOpened() {
                mActionListener.onAction(ActionId.TAB_ACTION_EDIT_PANE_OPENED);
                mShadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClosed() {
                mActionListener.onAction(ActionId.TAB_ACTION_EDIT_PANE_CLOSED);
                // Releases the action bar that addText and editTextPart lock before opening the
                // editor.
                mTopbar.hideAndLockActionBar(false);
                mShadow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDone(TextPart textPart) {
                // Only a part with a negative id and non-empty text is added; a done on an
                // existing part, or on an empty new one, changes nothing here.
                if (textPart.getId() < 0 && textPart.getText().length() > 0) {
                    // addition
                    mProject.addTextPart(textPart);
                    // The new part is taken to be last in the list: with two texts already
                    // present, it gets index 2. notifyItemInserted also reaches the observer's
                    // onItemRangeInserted, which saves texts and seeks.
                    int newTextPartPos = mProject.getTextParts().size() - 1;
                    mAdapter.notifyItemInserted(newTextPartPos);
                    mPlayerControl.pause();
                    mPlayerControl.seekToText(newTextPartPos);
                }
            }
        });

    }

    @Override
    public void prepareTabViewToDisplaying() {
        super.prepareTabViewToDisplaying();
        if (mProject.getTextParts().size() == 0) {
            // With no texts, the editor opens automatically 300 ms later; prepareViewToDestroying
            // removes this callback so it cannot fire after the view is destroyed.
            mRefreshUiHandler.postDelayed(mAddTextRunnable, 300);
        }
    }

    @Override
    public void prepareViewToDestroying() {
        super.prepareViewToDestroying();
        mRefreshUiHandler.removeCallbacks(mAddTextRunnable);
    }

    @Override
    public void initTabEditBar() {
        super.initTabEditBar();
        mShadow = mEditBar.findViewById(R.id.edit_text_bar_shadow);
    }

    @Override
    protected void initAdapter() {
        EditTextListAdapter adapter = new EditTextListAdapter(mProject);
        // This observer is where adapter changes reach the project: removals delete a part, moves
        // report a list update, insertions save.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                Timber.d("onItemRangeRemoved %d %d", positionStart, itemCount);

                mPlayerControl.pause();
                // Only the part at positionStart is deleted, whatever itemCount is.
                mProject.deleteTextPart(positionStart);

                // With no texts left there is nothing to seek to.
                if (mProject.getTextParts().size() == 0) {
                    return;
                }

                // Seeks to the text before the removed one, or to the new first text: removing
                // index 3 seeks to 2, removing index 0 seeks to 0.
                mPlayerControl.seekToText(positionStart > 0 ? positionStart - 1 : 0);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                Timber.d("onItemRangeMoved %d %d %d", fromPosition, toPosition, itemCount);
                // The project is told the text list changed after each move.
                mProject.onTextListUpdate();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                Timber.d("onItemRangeInserted %d %d", positionStart, itemCount);

                // Only single-item insertions are accepted; a larger batch throws.
                if (itemCount > 1) {
                    throw new RuntimeException("Unexpected value: itemCount = " + itemCount +
                            " in onItemRangeInserted.");
                }

                // The part is read back from the project, so the project must already hold it
                // before the adapter is notified; both onDone and the copy option insert into the
                // project first.
                TextPart addedTextPart = mProject.getTextPart(positionStart);
                mProject.onTextPartAdded(addedTextPart);
                mProject.saveTexts();
                mProject.onTextListUpdate();

                // Rebinds rows from the one after the inserted item onward so their positions
                // refresh.
                mAdapter.notifyItemRangeChanged(positionStart + itemCount,
                    mAdapter.getItemCount() - positionStart);

                mPlayerControl.pause();
                mPlayerControl.seekToText(positionStart);
            }
        });

        EditTextListAdapter.ItemClickListener listener = new EditTextListAdapter.ItemClickListener() {
            @Override
            public void onThumbnailClick(int position) {
                // A thumbnail tap collapses the top bar, pauses, seeks to that text and opens the
                // options pane for it.
                mTopbar.setExpanded(false, true);
                mPlayerControl.pause();
                mPlayerControl.seekToText(position);
                showEditOptionsPane(position);
            }

            @Override
            public void onTrimViewClick(int position) {
                mPlayerControl.seekToText(position);
            }

            @Override
            public void onItemHeld(int position) {
                mPlayerControl.seekToText(position);
            }

            // Transition and options clicks do nothing on this tab.
            @Override
            public void onTransitionPaneClick(int position) {

            }

            @Override
            public void onOptionsClicked(int position) {

            }

            @Override
            public void onClipTrimmedOff(int position) {
                // Trimming a text off entirely asks for delete confirmation, with no extra
                // callback.
                showDeleteClipConfirmationDialog(position, R.string.delete_text_message, null);
            }
        };

        adapter.setItemClickListener(listener);
        mAdapter = adapter;
    }

    @Override
    protected void inflateEditBar() {
        Timber.d("inflateEditBar()");
        // Inflated without a parent; the base initTabEditBar looks up the list inside it right
        // after this returns.
        mEditBar = LayoutInflater.from(mContext).inflate(R.layout.edit_text_bar, null);
    }

    @Override
    protected void initEditOptionsPane() {
        mEditOptionsPane = (EditOptionsPane) mEditBar.findViewById(R.id.edit_options_pane);
        mEditOptionsPane.setMode(EditOptionsPane.Mode.TEXT);
    }

    @Override
    protected void showEditOptionsPane(int itemPos) {
        super.showEditOptionsPane(itemPos);

        // The listener is replaced on every open, so the captured itemPos is always the item the
        // pane was opened for.
        mEditOptionsPane.setOnEditOptionClickListener(new ActionListener() {
            @Override
            public void onAction(ActionId actionId) {
                switch (actionId) {
                    case EDIT_OPTIONS_PANE_DELETE:
                        Logger.logDeleteTextEvent();
                        // The confirmation callback closes the pane before the adapter dismisses
                        // the item.
                        showDeleteClipConfirmationDialog(itemPos, R.string.delete_text_message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideEditOptionsPane();
                            }
                        });
                        break;

                    case EDIT_OPTIONS_PANE_COPY:
                        Logger.logDuplicateTextEvent();
                        hideEditOptionsPane();
                        // The duplicate lands at its own getPosInList; the insert notification
                        // reaches the observer, which saves texts and seeks to it.
                        TextPart textPart = mProject.duplicateTextPart(itemPos);
                        mAdapter.notifyItemRangeInserted(textPart.getPosInList(), 1);
                        break;

                    case EDIT_OPTIONS_PANE_EDIT_TEXT:
                        Logger.logChangeTextEvent();
                        hideEditOptionsPane();
                        // The pane closes before the editor opens on the same part; onDone adds
                        // nothing for it unless its id is negative.
                        TextPart textPart2 = mProject.getTextPart(itemPos);
                        editTextPart(textPart2);
                        break;

                    case EDIT_OPTIONS_PANE_CLOSE:
                        hideEditOptionsPane();
                        break;
                }
            }
        });
    }

    @Override
    protected void hideEditOptionsPane() {
        if (!mEditOptionsPane.isOpened()) return;

        mEditOptionsPane.hideEditOptionsPane();
        mPlayerControl.enableSeekBar(true);
        mPlayerControl.enableFullScreenBtn(true);
        mTopbar.hideAndLockActionBar(false);
        mActionListener.onAction(ActionId.TAB_ACTION_EDIT_PANE_CLOSED);
    }

    @Override
    protected void onDragFinished() {
        super.onDragFinished();
        // Logs the rearrange event after the base drop hook runs.
        Logger.logRearrangeTextEvent();
    }

    @Override
    protected void showTutorial() {
    }

    @Override
    public boolean onBackPressed() {
        // Back order: the parent, which closes the options pane, goes first, then an open text
        // editor is closed.
        if (super.onBackPressed()) {
            return true;
        }

        if (mTextEditorView.isOpened()) {
            mTextEditorView.show(false);
            return true;
        }

        return false;
    }

    private void addText() {
        Logger.logAddTextEvent();

        // A default part starts at the player's current position; the action bar stays locked
        // until the editor's onClosed releases it.
        mTopbar.hideAndLockActionBar(true);
        TextPart textPart = TextPart.getDefaultTextPart();
        textPart.setStartTimeMs(mPlayerControl.getProgressMs());
        mTextEditorView.setTextPart(textPart);
        mTextEditorView.show(true);
        mPlayerControl.pause();
    }

    private Runnable mAddTextRunnable = new Runnable() {
        @Override
        public void run() {
            addText();
        }
    };

    @Override
    public void addTextPart() {
        addText();
    }

    @Override
    public void editTextPart(TextPart textPart) {
        // Unlike addText, editing neither pauses playback nor logs an event here.
        mTopbar.hideAndLockActionBar(true);
        mTextEditorView.setTextPart(textPart);
        mTextEditorView.show(true);
    }
}
