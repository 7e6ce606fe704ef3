package com.torrozo.videoeditor.camera;

/**
 * Controls preview, flash, camera switching and start or stop of video recording.
 */
public interface CameraController {
    /**
     * Enables/disables option of flash usage
     *
     * @param enabled states if flash could be used for video recording
     */
    void setFlashEnabled(boolean enabled);

    /**
     * Switches between Rear and Front cameras.
     */
    void switchCamera();

    /**
     * Checks if currently some recording is in progress e.g. in case clicking stop too quickly after start.
     */
    boolean isEncoding();

    /**
     * Passes CameraVideoPreview to CameraController.
     *
     * @param videoPreview
     */
    void setCameraPreview(CameraVideoPreview videoPreview);

    /**
     * Method is used to start or stop video recording.
     *
     * @param recording states if recording should be started or interrupted
     */
    void recording(boolean recording);

    /**
     * Handles a recorded video that turned out to be empty.
     */
    void zeroLengthVideo();

    /**
     * Returns current CameraMode to be able to check which
     * recording mode is currently used.
     *
     * @return currently set CameraMode
     */
    CameraMode getCurrentMode();

    /**
     * Length in milliseconds. BaseCameraFragment receives a value of the same name through
     * setMinRecordingLenMs and uses it to tell taps from holds.
     */
    int getMinRecordingLenMs();
}
