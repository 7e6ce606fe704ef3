/*
 * setTimeMs formats and sets the text at once, so a later setAccuracyMs takes effect only at the
 * next setTimeMs. Example: 75230 ms gives "1:15" at the default accuracy, "1:15.2" below 1000 ms
 * and "1:15.23" below 100 ms. Minutes are not carried into hours.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows a length of time as minutes:seconds, with hundredths or tenths when the accuracy is finer than a second.
 */
public class TimeTextView extends AppCompatTextView {
    private long accuracyMs = 1000;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTimeMs(0);
    }

    public void setAccuracyMs(long accuracyMs) {
        this.accuracyMs = accuracyMs;
    }

    public void setTimeMs(long timeMs) {
        long seconds = timeMs / 1000;
        String text = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        if (accuracyMs < 100) {
            text += String.format(Locale.US, ".%02d", (timeMs % 1000) / 10);
        } else if (accuracyMs < 1000) {
            text += String.format(Locale.US, ".%d", (timeMs % 1000) / 100);
        }
        setText(text);
    }
}
