/*
 * Acts as a trash drop zone. Callers forward each drag touch event to checkEvent, which tracks
 * whether the finger is inside and notifies a TrashContainerListener. A touch counts as inside by
 * its raw screen Y against the view's top edge, which is recorded on every layout pass. A
 * two-state machine tracks entering, leaving and dropping, and the trash icon grows while a drag
 * is inside.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torrozo.videoeditor.R;

public class TrashContainerView extends FrameLayout implements ITrashContainerView {

    private TrashContainerListener mTrashContainerListener;
    private State mState;
    /**
     * Screen Y of the view's top edge. It starts at Integer.MAX_VALUE so that, before the first
     * layout, no touch counts as inside.
     */
    private int mViewTopOnScreen;

    private View mTrashIV;

    public TrashContainerView(@NonNull Context context) {
        super(context);
        init();
    }

    public TrashContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrashContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mViewTopOnScreen = Integer.MAX_VALUE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        mTrashIV = findViewById(R.id.ar_delete_model);
        // Also sets the first state. checkEvent relies on mState being set here, which happens
        // only when the view is inflated from XML with its ar_delete_model child.
        setState(State.NON_ACTIVE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] locOnScreen = new int[2];
        // Uses screen coordinates, not coordinates relative to the parent, because the touch is
        // compared through MotionEvent.getRawY.
        getLocationOnScreen(locOnScreen);
        mViewTopOnScreen = locOnScreen[1];
    }

    @Override
    public void setListener(TrashContainerListener listener) {
        mTrashContainerListener = listener;
    }

    @Override
    public void checkEvent(MotionEvent event) {
        if (mTrashContainerListener == null) {
            return;
        }
        if (event.getPointerId(0) == 0) {
            // While inactive, only entering matters: the first event inside fires
            // onMovedIntoContainer, whatever its action. While active, an up inside is a drop; a
            // cancel inside, or any event outside, is a leave; a move inside changes nothing.
            switch (mState) {
                case NON_ACTIVE: {
                    if (isInContainer(event)) {
                        mTrashContainerListener.onMovedIntoContainer();
                        setState(State.ACTIVE);
                    }
                    break;
                }
                case ACTIVE: {
                    if (isInContainer(event)) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mTrashContainerListener.onThrowToContainer();
                            setState(State.NON_ACTIVE);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            mTrashContainerListener.onMovedOutOfContainer();
                            setState(State.NON_ACTIVE);
                        }
                    } else {
                        mTrashContainerListener.onMovedOutOfContainer();
                        setState(State.NON_ACTIVE);
                    }
                    break;
                }
            }
        }
    }

    private boolean isInContainer(MotionEvent event) {
        // X is not checked, and a touch exactly on the top edge counts as inside.
        return event.getRawY() >= mViewTopOnScreen;
    }

    private void setState(State state) {
        // animate() starts on its own and scales the icon over 200 ms, to 1.5 times its size when
        // ACTIVE and back to normal size otherwise.
        switch (state) {
            case NON_ACTIVE: {
                mTrashIV.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(200);
                break;
            }
            case ACTIVE: {
                mTrashIV.animate()
                        .scaleX(1.5f)
                        .scaleY(1.5f)
                        .setDuration(200);
                break;
            }
        }
        mState = state;
    }

    private enum State {
        NON_ACTIVE, ACTIVE
    }
}
