/*
 * The edit field is found once in the constructor. setTextPart must run before Done is tapped,
 * because Done writes into the stored part. show(boolean) is the single place that changes
 * visibility, focus, the keyboard and the listener callbacks; Done closes through it. The keyboard
 * handler and the listener are optional and may be set in any order.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.HelpersManager;
import com.torrozo.videoeditor.model.TextPart;

/**
 * Overlay of the edit screen that edits one text part: its text in an edit field, with Done. Done
 * writes the text into the part, reports it to the listener and closes the editor; back closes it
 * without a change. The keyboard shows while it is open.
 */
public class TextEditorView extends FrameLayout {

    public interface EditTextItemViewListener {
        void onOpened();
        void onClosed();
        void onDone(TextPart textPart);
    }

    private final EditText mEditText;
    private TextPart mTextPart;
    private EditTextItemViewListener mEditTextItemViewListener;
    private HelpersManager.KeyboardHandler mKeyboardHandler;

    public TextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.text_editor_view, this, true);
        mEditText = findViewById(R.id.text_editor_text);
        findViewById(R.id.text_editor_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The part is changed before onDone, so the listener receives it already updated;
                // show(false) then fires onClosed after onDone.
                mTextPart.setText(mEditText.getText().toString());
                if (mEditTextItemViewListener != null) mEditTextItemViewListener.onDone(mTextPart);
                show(false);
            }
        });
    }

    public void setKeyboardHandler(HelpersManager.KeyboardHandler keyboardHandler) {
        mKeyboardHandler = keyboardHandler;
    }

    public void setEditTextItemViewListener(EditTextItemViewListener listener) {
        mEditTextItemViewListener = listener;
    }

    public void setTextPart(TextPart textPart) {
        mTextPart = textPart;
        mEditText.setText(textPart.getText());
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    public void show(boolean show) {
        // A call that would not change the state returns early, so onOpened and onClosed fire only
        // on a real change.
        if (show == isOpened()) return;
        setVisibility(show ? VISIBLE : GONE);
        // Focus is requested only when opening, and before the keyboard is shown.
        if (show) mEditText.requestFocus();
        if (mKeyboardHandler != null) mKeyboardHandler.showKeyboard(show);
        if (mEditTextItemViewListener == null) return;
        if (show) {
            mEditTextItemViewListener.onOpened();
        } else {
            mEditTextItemViewListener.onClosed();
        }
    }
}
