/*
 * Runs a full-screen rating prompt with like, dislike and close actions. Each action is reported
 * to a Listener and also closes the dialog. setHeavyUserMode swaps which of two texts is visible.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrozo.videoeditor.R;

public class RateUsDialogView extends FullScreenDialogView {

    private TextView mText;
    private TextView mText3;
    private Listener mListener;
    public RateUsDialogView(Context context) {

        super(context);
    }

    public RateUsDialogView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public RateUsDialogView(Context context, AttributeSet attrs, int defStyleAttr) {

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
        mText = findViewById(R.id.text1);
        mText3 = findViewById(R.id.text3);
        // The dislike button sends its clicks to onClick, which identifies it by its id.
        findViewById(R.id.no_button).setOnClickListener(this);
    }

    public void setHeavyUserMode(boolean isHeavyUser) {
        // Exactly one of the two texts is visible: true shows text3 and false shows text1. GONE
        // also frees the hidden text's space.
        mText.setVisibility(isHeavyUser ? View.GONE : View.VISIBLE);
        mText3.setVisibility(isHeavyUser ? View.VISIBLE : View.GONE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                mListener.onLikeClicked();
                hide();
                break;
            case R.id.btn_close:
                // Close hides the dialog before notifying the listener, while like and dislike
                // notify first. Every branch needs setListener to have run.
                hide();
                mListener.onCancelled();
                break;
            case R.id.no_button:
                mListener.onDislikeClicked();
                hide();
                break;

            default:
                break;
        }
    }

    public interface Listener {
        void onLikeClicked();
        void onDislikeClicked();
        void onCancelled();
    }
}
