/*
 * Defines the callbacks the camera side uses to drive its host screen: enabling buttons, reporting
 * options, errors and the minimum recording length, and mounting the preview view. CameraProvider
 * registers itself through setCameraViewLifecycleListener to receive lifecycle events.
 */
package com.torrozo.videoeditor.camera;

import android.app.Activity;
import android.view.View;

import com.torrozo.videoeditor.interfaces.IAndroidComponentLifecycleListener;

public interface CameraView {
    void setButtonsEnabled(boolean enable);

    void setDeleteEnabled(boolean enabled);

    void setCameraViewLifecycleListener(IAndroidComponentLifecycleListener lifecycleListener);

    void setCameraOptionsStates(CameraOptionsStates cameraOptionsStates);

    void onCameraError(Throwable t);

    void setMinRecordingLenMs(int minRecordingLenMs);

    void onZeroLengthVideoRecorded();

    Activity getActivity();

    void addNewCameraVideoPreview(View view);

    DrawingView getDrawingView();
}
