/*
 * Drives the music tab of the edit screen. It builds the audio list adapter, keeps the project's
 * audio parts in step with adapter changes, and moves the player to the affected part. When the
 * adapter reports a removal or move, the registered data observer mirrors it into the project. A
 * duplicate goes the other way: it inserts into the project's list first, then notifies the
 * adapter so the observer's insert handler registers, saves and seeks. New songs arrive through
 * addAudioItem after the add-music action fires, and the tab listens to audio progress only while
 * it is displayed.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.EditMusicListAdapter;
import com.torrozo.videoeditor.adapters.EditPartsListAdapter;
import com.torrozo.videoeditor.editscreen.TopbarCallback;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.AudioPart;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.view.EditOptionsPane;

import timber.log.Timber;

public class EditScreen_musicHelper extends EditScreen_mediaHelper {

    private EditScreen_tutorialHelper mTutorialHelper;

    /**
     * Held as a field so that the same instance can be posted to mRefreshUiHandler and later
     * removed from it.
     */
    private Runnable mAddMusicRunnable = () -> showAudioSearchView();

    public EditScreen_musicHelper(@NonNull Project project, @NonNull ProjectPlayerControl playerControl, @NonNull TopbarCallback topbar, @NonNull Context c, EditScreen_tutorialHelper tutorial, ActionListener actionListener) {
        super(project, playerControl, topbar, c, actionListener);
        mTutorialHelper = tutorial;
    }

    @Override
    public void prepareTabViewToDisplaying() {
        super.prepareTabViewToDisplaying();

        // Paired with the null reset in prepareViewToDestroying, so progress callbacks reach this
        // tab only while it is displayed.
        mPlayerControl.setAudioProgressListener(this);

        //show "add music" screen
        if (mProject.getAudioParts().size() == 0 && !App.get().mAppSettingsManager.isMusicScreenAddScreenShown()) {
            // The flag is set before posting, so the add-music screen opens by itself at most
            // once, even if the tab is left before the 300 ms delay ends.
            App.get().mAppSettingsManager.setMusicScreenAddScreenShown(true);
            mRefreshUiHandler.postDelayed(mAddMusicRunnable, 300);
        }
    }

    @Override
    public void prepareViewToDestroying() {
        super.prepareViewToDestroying();

        // Cancels a pending auto-open so that the search view is not requested after the tab is
        // left.
        mRefreshUiHandler.removeCallbacks(mAddMusicRunnable);

        mPlayerControl.setAudioProgressListener(null);
    }

    @Override
    public void onFragmentRemoved() {
        mEditBar = null;
    }

    @Override
    protected void inflateEditBar() {
        Timber.d("inflateEditBar()");
        mEditBar = LayoutInflater.from(mContext).inflate(R.layout.edit_music_bar, null);
    }

    public void updateList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {

        EditMusicListAdapter adapter = new EditMusicListAdapter(mProject);

        // Only this observer tells the project about list changes made through the adapter;
        // without it the project and the player would drift out of step with the visible list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                Timber.d("onItemRangeRemoved %d %d", positionStart, itemCount);

                mPlayerControl.pause();

                // Only the part at positionStart is deleted from the project. For example,
                // removing item 3 seeks to part 2, and removing item 0 seeks to part 0. If no
                // parts remain, there is nothing to seek to and the method returns.
                mProject.deleteAudioPart(positionStart);
                if (mProject.getAudioParts().size() == 0)
                    return;

                int position = positionStart > 0 ? positionStart - 1 : 0;
                mPlayerControl.seekToAudio(position);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);

                Timber.d("onItemRangeMoved %d %d %d", fromPosition, toPosition, itemCount);

                mProject.onAudiosListUpdate();

                mPlayerControl.seekToAudio(toPosition);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                Timber.d("onItemRangeInserted %d %d", positionStart, itemCount);

                // Only single-item inserts are supported; the copy option in showEditOptionsPane
                // notifies exactly one.
                if (itemCount > 1)
                    throw new RuntimeException("Unexpected value: itemCount = " + itemCount + " in onItemRangeInserted.");

                AudioPart audioPart = mProject.getAudioPart(positionStart);
                mProject.onMediaPartAdded(audioPart);

                mProject.saveAudios();
                mProject.onAudiosListUpdate();

                // Items after the new one have shifted down by one, so they are redrawn. For
                // example, inserting at 2 refreshes from position 3 onward.
                mAdapter.notifyItemRangeChanged(positionStart + itemCount, mAdapter.getItemCount() - positionStart);

                mPlayerControl.pause();

                mPlayerControl.seekToAudio(positionStart);
            }
        });
        adapter.setItemClickListener(new EditPartsListAdapter.ItemClickListener() {

            @Override
            public void onThumbnailClick(final int itemPos) {
                mTopbar.setExpanded(false, true);
                mPlayerControl.pause();
                mPlayerControl.seekToAudio(itemPos);
                showEditOptionsPane(itemPos);
            }

            @Override
            public void onTrimViewClick(final int itemPos) {
                mPlayerControl.seekToAudio(itemPos);
            }

            @Override
            public void onTransitionPaneClick(final int itemPosition) {

            }

            @Override
            public void onOptionsClicked(final int itemPosition) {

            }

            @Override
            public void onItemHeld(final int itemPos) { /*nothing*/ }

            @Override
            public void onClipTrimmedOff(int itemPos) {
                // A clip trimmed away entirely leads to a delete prompt with no follow-up action,
                // unlike the pane's delete option, which also hides the pane.
                showDeleteClipConfirmationDialog(itemPos, R.string.delete_song_message, null);
            }
        });

        mAdapter = adapter;
    }

    @Override
    protected void onDragFinished() {
        super.onDragFinished();

        Logger.logRearrangeAudioEvent();
    }

    @Override
    protected void showTutorial() {
        mProject.getAudioParts().size();
    }

    @Override
    protected void initEditOptionsPane() {
        mEditOptionsPane = (EditOptionsPane) mEditBar.findViewById(R.id.edit_options_pane);
        mEditOptionsPane.setMode(EditOptionsPane.Mode.MUSIC);

    }


    @CallSuper
    void showAudioSearchView() {
        // The delayed call can arrive after the tab has been left; in that case it does nothing.
        if (!isOnScreen())
            return;

        mActionListener.onAction(ActionId.TAB_ACTION_ADD_MUSIC);
        Logger.logContentView("Music.Add");
    }

    /**
     * Appends the song, saves the whole project and seeks to the last index, which is the new
     * part. Because notifyDataSetChanged does not go through the observer's insert handler, this
     * method saves and updates the list itself.
     */
    void addAudioItem(AudioPart audio) {

        Project project = mProject;
        project.addAudioPart(audio);
        project.save();

        project.onAudiosListUpdate();

        mAdapter.notifyDataSetChanged();
        Timber.d("bla addAudioItem, audio parts size = %d", project.getAudioParts().size());
        mPlayerControl.seekToAudio(project.getAudioParts().size() - 1);
    }

    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed())
            return true;
        else
            return false;
    }

    @Override
    protected void showEditOptionsPane(final int itemPos) {
        super.showEditOptionsPane(itemPos);

        Timber.d("tryam set listener in music helper");

        // A new listener is set each time the pane opens, so the options always act on this
        // itemPos.
        mEditOptionsPane.setOnEditOptionClickListener(new ActionListener() {
            @Override
            public void onAction(ActionId action) {

                switch (action) {

                    case EDIT_OPTIONS_PANE_DELETE:
                        Logger.logDeleteAudioEvent();

                        // The listener passed to the dialog hides the pane when it is invoked.
                        showDeleteClipConfirmationDialog(itemPos, R.string.delete_song_message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideEditOptionsPane();
                            }
                        });

                        break;

                    case EDIT_OPTIONS_PANE_COPY:
                        Logger.logDuplicateAudioEvent();
                        hideEditOptionsPane();
                        final int positionStart = itemPos;
                        // The clone is put right after its source, directly in the project's list;
                        // for example, copying item 2 places the clone at 3.
                        // notifyItemRangeInserted then runs the observer's insert handler, which
                        // registers, saves and seeks to the clone.
                        AudioPart audioPartClone = new AudioPart(mProject.getAudioPart(positionStart));
                        final int position = positionStart + 1;
                        mProject.getAudioParts().add(position, audioPartClone);
                        mAdapter.notifyItemRangeInserted(position, 1);
                        break;

                    case EDIT_OPTIONS_PANE_CLOSE:
                        hideEditOptionsPane();
                        break;

                    default:
                }
            }
        });

    }
}
