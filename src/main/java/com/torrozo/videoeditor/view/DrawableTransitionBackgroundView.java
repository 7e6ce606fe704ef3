/*
 * Draws drawables added in page order; a caller feeds it a page index and scroll progress, and
 * onDraw blends the drawable at that index with the next one by opposite alphas.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Background that follows a ViewPager: one drawable per page, cross-faded from page to page by the scroll
 * progress. With cut-half-from-top set, only the lower half of each drawable is shown.
 */
public class DrawableTransitionBackgroundView extends View {

    private final List<Drawable> mDrawables = new ArrayList<>();
    /**
     * Index of the page on the left of a scroll; the drawable at the next index fades in over it.
     */
    private int mPosition;
    private float mProgress;
    private boolean mCutHalfFromTop;

    public DrawableTransitionBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawable(@DrawableRes int drawableResId) {
        mDrawables.add(ContextCompat.getDrawable(getContext(), drawableResId));
        invalidate();
    }

    public void setCutHalfFromTop() {
        mCutHalfFromTop = true;
        invalidate();
    }

    public void setCurrentDrawable(int position, boolean immediately) {
        mPosition = position;
        // Zero progress shows the drawable at this position fully opaque with nothing blended over
        // it.
        mProgress = 0;
        invalidate();
    }

    public void setTransitionProgress(int position, float progress) {
        mPosition = position;
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawables.isEmpty()) {
            return;
        }
        // Moving the top up by the view height stretches each drawable over twice the height, so
        // only its lower half lands inside the view.
        int top = mCutHalfFromTop ? -getHeight() : 0;
        draw(canvas, mPosition, 1 - mProgress, top);
        // Example: position 1 with progress 0.25 draws drawable 1 at alpha 191 and drawable 2 at
        // alpha 64; on the last page only the current drawable is drawn.
        if (mProgress > 0 && mPosition + 1 < mDrawables.size()) {
            draw(canvas, mPosition + 1, mProgress, top);
        }
    }

    private void draw(Canvas canvas, int index, float alpha, int top) {
        // The index is clamped, so a position past the list draws the last drawable instead of
        // throwing.
        Drawable drawable = mDrawables.get(Math.max(0, Math.min(index, mDrawables.size() - 1)));
        drawable.setBounds(0, top, getWidth(), getHeight());
        drawable.setAlpha(Math.round(alpha * 255));
        drawable.draw(canvas);
    }
}
