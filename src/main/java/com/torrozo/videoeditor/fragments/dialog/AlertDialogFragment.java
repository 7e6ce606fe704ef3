/*
 * Shows a single message with an OK button as a dialog fragment. newInstance puts the message in
 * the arguments and keeps the optional listener on the instance; onCreateDialog builds the
 * AlertDialog from both, and show adds the dialog under a fixed tag. The one-argument newInstance
 * gives an OK button with no listener.
 */
package com.torrozo.videoeditor.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torrozo.videoeditor.R;

/**
 * Message with an OK button, shown as a DialogFragment; the optional listener receives the OK tap.
 */
public class AlertDialogFragment extends DialogFragment {
    private static final String KEY_MESSAGE = "message";

    private DialogInterface.OnClickListener mOnClickListener;

    public static AlertDialogFragment newInstance(String message) {
        return newInstance(message, null);
    }

    public static AlertDialogFragment newInstance(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        // The message goes into the arguments bundle, which is where onCreateDialog reads it back
        // through requireArguments.
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        fragment.mOnClickListener = onClickListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a null listener, the OK button only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(KEY_MESSAGE))
                .setPositiveButton(R.string.ok, mOnClickListener)
                .create();
    }

    public void show(FragmentManager fragmentManager) {
        // The tag is the class's simple name, "AlertDialogFragment", for every instance.
        show(fragmentManager, AlertDialogFragment.class.getSimpleName());
    }
}
