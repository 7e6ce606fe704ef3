/*
 * show sets the text, the click action and the visibility in one call. hide clears the click
 * listener before hiding, so a hidden bar keeps no reference to the last action.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A bar over the player with the free trial's message; a tap runs the given action.
 */
public class FreeTrialBar extends TextView {

    public FreeTrialBar(Context context) {
        super(context);
    }

    public FreeTrialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String text, OnClickListener clickListener) {
        setText(text);
        setOnClickListener(clickListener);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setOnClickListener(null);
        setVisibility(GONE);
    }
}
