/*
 * Holds a flag and a rectangle set from outside and draws the rectangle's outline in white only
 * while the flag is on.
 */
package com.torrozo.videoeditor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the camera preview that outlines the tapped focus area.
 */
public class DrawingView extends View {

    private final Paint mPaint = new Paint();
    private boolean mHaveTouch;
    private Rect mTouchArea = new Rect();

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
    }

    public void setHaveTouch(boolean haveTouch, Rect touchArea) {
        // Only stores the values, keeping the Rect by reference. Nothing is redrawn until the view
        // is invalidated, so callers must call invalidate() to show or hide the outline.
        mHaveTouch = haveTouch;
        mTouchArea = touchArea;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHaveTouch) {
            canvas.drawRect(mTouchArea, mPaint);
        }
    }
}
