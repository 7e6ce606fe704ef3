/*
 * Item-level selection contract for album pages: check or select an item, get its position in the
 * project, and register for change notifications.
 */
package com.torrozo.videoeditor.gallery;

import com.torrozo.videoeditor.model.MediaFileInfo;

public interface IItemsSelector {

    boolean isItemSelected(MediaFileInfo mediaFileInfo);

    void selectItem(MediaFileInfo mediaFileInfo);

    int getItemPositionInProject(MediaFileInfo mediaFileInfo);

    void addItemsSelectionChangesListener(ItemsSelectionChangesListener listener);

    void removeItemsSelectionChangesListener(ItemsSelectionChangesListener listener);
}
