/*
 * Controls a progress dialog, its progress value and dialogs chosen by id.
 */
package com.torrozo.videoeditor.interfaces;

public interface DialogCallback {
    void hideProgressDialog();
    void showProgress(int progress);
    void showDialog(int dialogId);
}
