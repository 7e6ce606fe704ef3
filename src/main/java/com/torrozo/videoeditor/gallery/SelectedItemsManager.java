/*
 * Holds the picks shared by all the gallery's album pages and tells every registered page when
 * they change. selectItem toggles an item, matched by media id, and then calls each listener with
 * the new count. getItemPositionInProject turns a pick's index into the number the grid shows.
 * Callers receive copies of the pick list.
 */
package com.torrozo.videoeditor.gallery;

import com.torrozo.videoeditor.model.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picks of all album pages, in the order they were made. Selecting a picked item again unpicks it. An item's
 * position in the project counts the videos the project already holds, so the first pick of a project with two
 * videos is number 3.
 */
public class SelectedItemsManager implements ISelectedItemsManager, IItemsSelector {

    /**
     * The number of items already in the project, fixed for this manager's lifetime and added to
     * every pick's number.
     */
    private final int mItemsInProject;
    private final List<MediaFileInfo> mSelectedItems = new ArrayList<>();
    private final List<ItemsSelectionChangesListener> mListeners = new ArrayList<>();

    public SelectedItemsManager(int itemsInProject) {
        mItemsInProject = itemsInProject;
    }

    @Override
    public boolean isItemSelected(MediaFileInfo mediaFileInfo) {
        return indexOf(mediaFileInfo) >= 0;
    }

    @Override
    public void selectItem(MediaFileInfo mediaFileInfo) {
        int index = indexOf(mediaFileInfo);
        if (index >= 0) {
            mSelectedItems.remove(index);
        } else {
            mSelectedItems.add(mediaFileInfo);
        }
        // The loop runs over a copy, so a listener may add or remove listeners while it is being
        // called.
        for (ItemsSelectionChangesListener listener : new ArrayList<>(mListeners)) {
            listener.onSelectionChanged(mSelectedItems.size());
        }
    }

    /**
     * 1-based; -1 when the item is not picked.
     */
    @Override
    public int getItemPositionInProject(MediaFileInfo mediaFileInfo) {
        int index = indexOf(mediaFileInfo);
        // The number is the index plus the project count plus one. With 2 items in the project and
        // picks A, B, C, B is 4; after A is unpicked, B becomes 3.
        return index < 0 ? -1 : mItemsInProject + index + 1;
    }

    @Override
    public void addItemsSelectionChangesListener(ItemsSelectionChangesListener listener) {
        // There is no duplicate check: a listener added twice is called twice per change.
        mListeners.add(listener);
    }

    @Override
    public void removeItemsSelectionChangesListener(ItemsSelectionChangesListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public List<MediaFileInfo> getSelectedItems() {
        // A copy is returned, so later picks do not change a list that has already been handed
        // out.
        return new ArrayList<>(mSelectedItems);
    }

    @Override
    public int getSelectedItemsCount() {
        return mSelectedItems.size();
    }

    /**
     * Items are the same media store entry when their ids match (each album page loads its own copies).
     */
    private int indexOf(MediaFileInfo mediaFileInfo) {
        // A linear scan in pick order; the first matching id wins.
        for (int i = 0; i < mSelectedItems.size(); i++) {
            if (mSelectedItems.get(i).id == mediaFileInfo.id) {
                return i;
            }
        }
        return -1;
    }
}
