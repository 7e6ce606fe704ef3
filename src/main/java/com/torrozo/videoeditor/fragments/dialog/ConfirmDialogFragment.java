package com.torrozo.videoeditor.fragments.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Confirmation shown as a DialogFragment (BaseActivity keeps the soft and hard update ones).
 */
public class ConfirmDialogFragment extends DialogFragment {
}
