/*
 * Inflates its layout into itself, then binds each of four buttons to a fixed ActionId. The
 * listener field is read only at tap time, so it may be set or replaced at any point after
 * construction. setMode toggles only the edit-text button, and the whole pane's visibility is the
 * open state that isOpened reads.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;

/**
 * Options of the selected edit item, shown over the edit list: copy, delete, close, and for a
 * text also edit. Each button reports its EDIT_OPTIONS_PANE_* action to the listener set last.
 */
public class EditOptionsPane extends FrameLayout {

    /**
     * Selects which buttons setMode shows: only TEXT keeps the edit-text button visible.
     */
    public enum Mode {
        MUSIC, TEXT
    }

    private ActionListener mOnEditOptionClickListener;

    public EditOptionsPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_options_pane, this, true);
        setOption(R.id.edit_option_copy, ActionId.EDIT_OPTIONS_PANE_COPY);
        setOption(R.id.edit_option_delete, ActionId.EDIT_OPTIONS_PANE_DELETE);
        setOption(R.id.edit_option_edit_text, ActionId.EDIT_OPTIONS_PANE_EDIT_TEXT);
        setOption(R.id.edit_option_close, ActionId.EDIT_OPTIONS_PANE_CLOSE);
    }

    /**
     * Each click listener captures its own actionId; with no listener set, the tap is dropped
     * silently.
     */
    private void setOption(int buttonId, final ActionId actionId) {
        findViewById(buttonId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEditOptionClickListener != null) mOnEditOptionClickListener.onAction(actionId);
            }
        });
    }

    /**
     * MUSIC, or null, hides the edit-text button with GONE, so the remaining buttons close the
     * gap.
     */
    public void setMode(Mode mode) {
        findViewById(R.id.edit_option_edit_text).setVisibility(mode == Mode.TEXT ? VISIBLE : GONE);
    }

    public void setOnEditOptionClickListener(ActionListener listener) {
        mOnEditOptionClickListener = listener;
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    public void showEditOptionsPane() {
        setVisibility(VISIBLE);
    }

    public void hideEditOptionsPane() {
        setVisibility(GONE);
    }
}
