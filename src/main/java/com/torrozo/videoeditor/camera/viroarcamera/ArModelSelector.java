/*
 * Lets a component that offers AR models accept the listener told of each selection.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

public interface ArModelSelector {
    void setSelectorListener(ArModelSelectorListener selectorListener);
}
