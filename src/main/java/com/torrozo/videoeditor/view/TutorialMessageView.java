/*
 * Every setter looks up views by id in a layout inflated from outside, so all of them must exist
 * before use. Title and button only ever become visible; no method here hides them again. The two
 * triangle methods record the side in mOnTop, and setTrianglePos reads that flag to move whichever
 * triangle is showing, so one of those methods must run first.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrozo.videoeditor.R;

/**
 * Tutorial bubble: optional title, message, optional button and a triangle pointing up (bubble
 * below its target) or down (bubble on top of its target).
 */
public class TutorialMessageView extends LinearLayout {

    /**
     * False until a triangle method runs, so setTrianglePos moves the top triangle by default.
     */
    private boolean mOnTop;

    public TutorialMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(int messageId) {
        ((TextView) findViewById(R.id.tutorial_message)).setText(messageId);
    }

    public void setTitle(int titleId) {
        TextView title = findViewById(R.id.tutorial_title);
        title.setText(titleId);
        title.setVisibility(VISIBLE);
    }

    public void setButton(int textId, View.OnClickListener listener) {
        Button button = findViewById(R.id.tutorial_button);
        button.setText(textId);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    public void showTopTriangle() {
        setTriangles(false);
    }

    public void showBottomTriangle() {
        setTriangles(true);
    }

    private void setTriangles(boolean onTop) {
        mOnTop = onTop;
        findViewById(R.id.tutorial_triangle_top).setVisibility(onTop ? GONE : VISIBLE);
        findViewById(R.id.tutorial_triangle_bottom).setVisibility(onTop ? VISIBLE : GONE);
    }

    /**
     * True when the bubble sits above its target (triangle at the bottom).
     */
    public boolean isOnTop() {
        return mOnTop;
    }

    /**
     * Centres the visible triangle on x, given relative to this view.
     */
    public void setTrianglePos(float x) {
        View triangle = findViewById(mOnTop ? R.id.tutorial_triangle_bottom : R.id.tutorial_triangle_top);
        // Subtracts half the triangle's width so its middle lands on x; before layout that width
        // is 0, and the left edge lands on x instead.
        triangle.setX(x - triangle.getWidth() / 2f);
    }
}
