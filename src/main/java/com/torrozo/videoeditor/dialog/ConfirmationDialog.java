/*
 * A LinearLayout inflated from XML, whose title and two buttons are looked up by id inside it. The
 * click handlers are attached once inflation finishes and pass each tap to whatever listener is
 * set at the time of the tap.
 */
package com.torrozo.videoeditor.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.torrozo.videoeditor.R;

/**
 * Inline confirmation dialog (layout confirmation_dialog) that BaseActivity places in its dialog container:
 * a title and a positive and a negative button reported to a ConfirmationDialogClickListener.
 */
public class ConfirmationDialog extends LinearLayout {

    /**
     * May be set before or after inflation; taps while no listener is set are ignored.
     */
    private ConfirmationDialogClickListener mClickListener;

    public ConfirmationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation, so the handlers are attached here rather
        // than in the constructor.
        findViewById(R.id.confirmation_positive).setOnClickListener(v -> {
            if (mClickListener != null) mClickListener.onPositiveClick();
        });
        findViewById(R.id.confirmation_negative).setOnClickListener(v -> {
            if (mClickListener != null) mClickListener.onNegativeClick();
        });
    }

    /**
     * Takes a string resource id. The view must have finished inflating, or the lookup finds no
     * title view.
     */
    public void setTitle(@StringRes int title) {
        ((TextView) findViewById(R.id.confirmation_title)).setText(title);
    }

    public void setButtons(@StringRes int positiveButton, @StringRes int negativeButton) {
        ((TextView) findViewById(R.id.confirmation_positive)).setText(positiveButton);
        ((TextView) findViewById(R.id.confirmation_negative)).setText(negativeButton);
    }

    public void setClickListener(ConfirmationDialogClickListener clickListener) {
        mClickListener = clickListener;
    }
}
