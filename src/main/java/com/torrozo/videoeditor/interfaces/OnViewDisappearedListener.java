/*
 * Callback invoked once a view has finished disappearing.
 */
package com.torrozo.videoeditor.interfaces;

public interface OnViewDisappearedListener {
    void onDisappeared();
}
