/*
 * Adds a checked flag to an image view and exposes it as drawable state, so a state-list drawable
 * switches images whenever the flag changes.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button of the camera screen with an on/off state (flash on, last clip marked for deletion), shown
 * through the state_checked of its drawable.
 */
public class CameraControlButton extends AppCompatImageView implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean mChecked;

    public CameraControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Drawable state is rebuilt only on an actual change.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, which mergeDrawableStates needs to append state_checked without
        // running out of room.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
