/*
 * View contract for a trash drop zone: take a listener, then check forwarded touch events.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

import android.view.MotionEvent;

public interface ITrashContainerView {
    void setListener(TrashContainerListener listener);
    void checkEvent(MotionEvent event);
}
