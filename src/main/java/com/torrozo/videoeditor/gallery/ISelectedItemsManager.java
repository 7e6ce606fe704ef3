/*
 * Read-only view of the current selection, used when importing.
 */
package com.torrozo.videoeditor.gallery;

import com.torrozo.videoeditor.model.MediaFileInfo;

import java.util.List;

public interface ISelectedItemsManager{

    List<MediaFileInfo> getSelectedItems();

    int getSelectedItemsCount();
}
