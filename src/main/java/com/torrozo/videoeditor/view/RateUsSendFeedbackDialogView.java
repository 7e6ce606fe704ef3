/*
 * Collects written feedback in a full-screen dialog and hands it to a Listener. OK checks that the
 * trimmed text has at least ten characters and otherwise shows an inline error. Valid text goes to
 * the listener, and a progress indicator stays up until the listener reports SERVER_REQUEST_DONE
 * through the callback that setListener installs. Closing through hide notifies onClosed, but the
 * close button skips that callback.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;

public class RateUsSendFeedbackDialogView extends FullScreenDialogView {

    private static final int MIN_FEEDBACK_LENGTH = 10;
    private Listener mListener;
    private EditText mFeedbackEditText;

    public RateUsSendFeedbackDialogView(Context context) {

        super(context);
    }

    public RateUsSendFeedbackDialogView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public RateUsSendFeedbackDialogView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void initViews() {

        super.initViews();
        mFeedbackEditText = findViewById(R.id.edit_text);

    }

    @Override
    public void hide() {
        super.hide();
        // The null check lets hide run before setListener is called or after the listener was set
        // to null.
        if (mListener != null) {
            mListener.onClosed();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
        if (mListener == null) {
            return;
        }

        // The dialog registers its own callback on the listener, so the listener decides when the
        // server request ends; any other action id is ignored.
        mListener.setActionListener(actionId -> {
            if (actionId == ActionId.SERVER_REQUEST_DONE) {
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Trimming stops spaces from counting: "  great  " trims to 5 characters and is
                // rejected, while "works well!" has 11 and passes.
                if (mFeedbackEditText.getText().toString().trim().length() < MIN_FEEDBACK_LENGTH) {
                    String error = getContext().getResources().getString(R.string.message_hey) + " " +
                            getContext().getResources().getString(R.string.short_feedback_error);
                    mFeedbackEditText.setError(error);
                    return;
                }
                if (mListener != null) {
                    // The untrimmed text is sent, with any surrounding spaces kept.
                    mListener.onOkClicked(mFeedbackEditText.getText().toString());
                }
                // Progress starts after the listener call and stays until SERVER_REQUEST_DONE
                // arrives; the dialog is not hidden here.
                showProgress(true);
                break;
            case R.id.btn_close:
                // Close without notifying the listener
                super.hide();
                break;

            default:
                break;
        }
    }

    public interface Listener {
        void onOkClicked(String feedbackText);

        void onClosed();
        void setActionListener(ActionListener actionListener);
    }
}
