/*
 * A text button that steps through the AspectRatio values on each click, showing a top drawable
 * and the mode name for the current value. The mode is kept as an enum ordinal, which is mapped to
 * a drawable through a sparse array and back to the enum for the text and for listeners. Clicks
 * notify the listener, while setCurrentMode only updates the display.
 */
package com.torrozo.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.model.AspectRatio;
import com.torrozo.videoeditor.util.Const;

public class AspectRatioSwitchButton
        extends TextView
        implements View.OnClickListener {

    private static final int NUM_OF_MODES = AspectRatio.values().length;

    private int mCurrentMode;
    private SparseIntArray mResourcesArray;
    private OnAspectRatioChangedListener mOnAspectRatioChangedListener;

    public AspectRatioSwitchButton(Context context) {
        super(context);
        init();
    }

    public AspectRatioSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AspectRatioSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The array must be filled before the default mode is applied, because updImageResource
        // reads it.
        mResourcesArray = new SparseIntArray(NUM_OF_MODES);
        fillResourcesArray();
        mCurrentMode = Const.Default.ASPECT_RATIO_MODEL.getAspectRatio().ordinal();
        updImageResource();
        setOnClickListener(this);
    }

    private void fillResourcesArray() {
        mResourcesArray.put(AspectRatio.PORT_9to16.ordinal(), R.drawable.ic_screen_9_16);
        mResourcesArray.put(AspectRatio.SQUARE.ordinal(), R.drawable.ic_screen_1_1);
        mResourcesArray.put(AspectRatio.LAND_16to9.ordinal(), R.drawable.ic_screen_16_9);
    }

    private void updImageResource() {
        // For an ordinal with no entry, SparseIntArray.get returns 0, and a resource id of 0 sets
        // no drawable.
        setCompoundDrawablesWithIntrinsicBounds(0, mResourcesArray.get(mCurrentMode), 0, 0);
        setText(AspectRatio.valueOf(mCurrentMode).getModeName());
    }

    public void setCurrentMode(AspectRatio aspectRatio) {
        // The listener is not called here, so changes made in code are not reported back.
        mCurrentMode = aspectRatio.ordinal();
        updImageResource();
    }

    public AspectRatio getCurrentMode() {
        return AspectRatio.valueOf(mCurrentMode);
    }

    public void setOnAspectRatioChangedListener(OnAspectRatioChangedListener onAspectRatioChangedListener) {
        mOnAspectRatioChangedListener = onAspectRatioChangedListener;
    }

    @Override
    public void onClick(View v) {
        mCurrentMode++;
        // Wraps past the last value: with three values, ordinal 2 becomes 3 and then 0.
        mCurrentMode %= NUM_OF_MODES;
        updImageResource();
        // The listener is optional, and the display updates whether or not one is set.
        if (mOnAspectRatioChangedListener != null) {
            mOnAspectRatioChangedListener.onAspectRatioChanged(getCurrentMode());
        }
    }

    public interface OnAspectRatioChangedListener {

        void onAspectRatioChanged(AspectRatio aspectRatio);
    }
}
