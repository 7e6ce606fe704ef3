package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Options of the selected edit item, shown over the edit list.
 */
public class EditOptionsPane extends FrameLayout {

    public EditOptionsPane(Context context, AttributeSet attrs) {
        super(context, attrs);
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
