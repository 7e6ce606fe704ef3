/*
 * Turns raw touch events into a drag made of start, move and finish callbacks. Subclasses must
 * implement onDrag and may override the other two. A flag set on ACTION_DOWN gates moves and
 * finishes, so they are only reported after a down that this listener saw.
 */
package com.torrozo.videoeditor.camera.arcamera;

import android.view.MotionEvent;
import android.view.View;

import timber.log.Timber;

public abstract class ArCameraTouchListener implements View.OnTouchListener {

    private boolean intercepting;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only events whose first pointer has id 0 are handled and consumed; any other returns
        // false so it can go on to other handlers.
        if (event.getPointerId(0) == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Timber.d("on marker touch: %f", event.getRawX());
                    onDragStarted(event);
                    intercepting = true;
                    Timber.d("on marker touch: " + true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (intercepting) {
                        float x = event.getRawX();
                        onDrag(event);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (intercepting) {
                        onDragFinished(event);
                        intercepting = false;
                    }
                    break;

                // A cancel ends the drag without calling onDragFinished.
                case MotionEvent.ACTION_CANCEL:
                    if (intercepting) {
                        intercepting = false;
                    }
                    break;

                default:
                    Timber.d("Marker: " + event.getAction());
                    break;
            }
            return true;    // always intercept the event
        }
        return false;
    }

    public void onDragStarted(MotionEvent e) {

    }

    public abstract void onDrag(MotionEvent e);

    public void onDragFinished(MotionEvent e) {

    }
}
