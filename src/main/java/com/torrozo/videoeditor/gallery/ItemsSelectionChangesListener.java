/*
 * Callback that receives the new selected-item count after each selection change.
 */
package com.torrozo.videoeditor.gallery;

public interface ItemsSelectionChangesListener {

    void onSelectionChanged(int selectedItemsCount);
}
