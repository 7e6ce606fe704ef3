/*
 * Lets FrameLayout measure first, then caps the height, derives the other side from the ratio, and
 * measures again with both sides exact. Each setter requests a new layout, so a change applies on
 * the next pass.
 */
package com.torrozo.videoeditor.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame kept at a width-to-height ratio (0 = as laid out). Resize modes: 1 keeps the width, 2 keeps the
 * height, others fit the frame inside the space it gets; the height never passes the max height (-1 = none).
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;
    private int resizeMode;
    private int maxHeight = -1;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (maxHeight > 0 && height > maxHeight) height = maxHeight;
        // With no ratio or a zero side, a second pass is needed only when the height was capped.
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            if (height == getMeasuredHeight()) return;
        } else if (resizeMode == 1) {
            height = (int) (width / aspectRatio);
        } else if (resizeMode == 2) {
            width = (int) (height * aspectRatio);
        } else if ((float) width / height > aspectRatio) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        // The second measure makes the children lay out to the final exact size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
