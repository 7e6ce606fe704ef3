/*
 * One callback per button, and each tap calls exactly one of them.
 */
package com.torrozo.videoeditor.dialog;

/**
 * Receives the button taps of a ConfirmationDialog.
 */
public interface ConfirmationDialogClickListener {
    void onPositiveClick();

    void onNegativeClick();
}
