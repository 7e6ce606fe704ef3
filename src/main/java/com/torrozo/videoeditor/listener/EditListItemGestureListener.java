/*
 * Turns raw touch events on a list item into click, long-press and horizontal-swipe callbacks for
 * a subclass. Every event is passed to a GestureDetector that calls back into this same object.
 * onScroll sums the scroll distances into totalX and totalY. ACTION_DOWN resets those totals, and
 * ACTION_UP or ACTION_CANCEL reads them to pick exactly one final swipe callback.
 */
package com.torrozo.videoeditor.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class EditListItemGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private final int MIN_X = 50;
    private final int MIN_Y = 50;

    final GestureDetector gestureDetector;
    private float totalX, totalY;

    public EditListItemGestureListener() {
        gestureDetector = new GestureDetector(this);
        totalX = 0;
        totalY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalX = 0;
                totalY = 0;
                return gestureDetector.onTouchEvent(event);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A swipe counts only when horizontal travel beats vertical travel and is at least
                // MIN_X. Scroll distances are the previous position minus the current one, so a
                // negative total means the finger moved right. Example: totalX -80 and totalY 10
                // give onSwipedRight.
                if (Math.abs(totalX) <= Math.abs(totalY))
                    onSwipeCancelled();
                else if (Math.abs(totalX) < MIN_X)
                    onSwipeCancelled();
                else if (totalX < 0)
                    onSwipedRight();
                else
                    onSwipedLeft();
                return gestureDetector.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the detector keeps reporting the scroll, tap and
        // long-press events that follow.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPress();
    }

    protected abstract void onLongPress();

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onClick();
        return true;
    }

    protected abstract void onClick();

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        totalX += distanceX;
        totalY += distanceY;
        // onSwipe gets each step's distance for live feedback, while the running totals decide the
        // outcome on release.
        onSwipe(distanceX);
        return true;
    }

    protected abstract void onSwipe(float distanceX);

    protected abstract void onSwipedRight();

    protected abstract void onSwipedLeft();

    protected abstract void onSwipeCancelled();

}
