/*
 * Callbacks for a drag entering, leaving or being dropped into the trash zone.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

public interface TrashContainerListener {
    void onMovedIntoContainer();

    void onMovedOutOfContainer();

    void onThrowToContainer();
}
