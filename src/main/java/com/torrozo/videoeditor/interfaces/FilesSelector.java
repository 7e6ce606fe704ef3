/*
 * Tracks item selection by count, with single select, deselect and clear-all operations.
 */
package com.torrozo.videoeditor.interfaces;

public interface FilesSelector {
    void deselect(int numOfSelectedItems);

    void select();

    int getNumOfSelectedItems();

    void deselectAll();
}
