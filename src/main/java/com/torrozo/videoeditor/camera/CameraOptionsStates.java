/*
 * Holds a pair of flags, set once in the constructor and never changed, telling the camera view
 * whether flash and camera switching are enabled.
 */
package com.torrozo.videoeditor.camera;

public class CameraOptionsStates {
    private boolean isFlashEnabled;
    private boolean isSwitchEnabled;

    public CameraOptionsStates(boolean isFlashEnabled, boolean isSwitchEnabled) {
        this.isFlashEnabled = isFlashEnabled;
        this.isSwitchEnabled = isSwitchEnabled;
    }

    public boolean isFlashEnabled() {
        return isFlashEnabled;
    }

    public boolean isSwitchEnabled() {
        return isSwitchEnabled;
    }
}
