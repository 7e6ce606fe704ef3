package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows a length of time as minutes:seconds.
 */
public class TimeTextView extends AppCompatTextView {

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTimeMs(0);
    }

    public void setTimeMs(long timeMs) {
        long seconds = timeMs / 1000;
        setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }
}
