/*
 * Exposes the current horizontal and vertical shift of a frame selection.
 */
package com.torrozo.videoeditor.interfaces;

public interface FrameSelector {
    float getShiftX();
    float getShiftY();
}
