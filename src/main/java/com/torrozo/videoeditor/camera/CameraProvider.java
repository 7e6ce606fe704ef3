/*
 * Stands in front of the active camera controller for the camera view. The constructor registers
 * the provider as the view's lifecycle listener, viewInitialized builds the default-mode camera,
 * and every CameraController call is forwarded to that camera. Building a VIDEO camera first tears
 * down the previous one. It then creates a NormalVideoCamera with a full-size GL preview added to
 * the view, and keeps that camera as the lifecycle listener. Lifecycle callbacks from the view are
 * passed on only while a listener exists. The controller methods need viewInitialized to have run
 * first, since they dereference the current camera.
 */
package com.torrozo.videoeditor.camera;

import android.view.ViewGroup;

import com.torrozo.videoeditor.camera.videocamera.NormalVideoCamera;
import com.torrozo.videoeditor.interfaces.IAndroidComponentLifecycleListener;
import com.torrozo.videoeditor.tutorial.CameraTutorialHelper;

public class CameraProvider implements CameraController, IAndroidComponentLifecycleListener {

    /**
     * Mode built by viewInitialized; fixed at construction, and VIDEO when the three-argument
     * constructor is used.
     */
    private final CameraMode DEFAULT_MODE;
    private IAndroidComponentLifecycleListener mLifecycleListener;
    private CameraController mCurrentCamera;
    private CameraView mCameraView;
    private RecordingsManager mRecordingsManager;
    private CameraMode mCameraMode;
    private CameraTutorialHelper mCameraTutorialHelper;


    public CameraProvider(CameraView cameraView, RecordingsManager recordingsManager, CameraTutorialHelper tutorialHelper) {
        this(cameraView, recordingsManager, tutorialHelper, CameraMode.VIDEO);
    }

    public CameraProvider(CameraView cameraView, RecordingsManager recordingsManager, CameraTutorialHelper tutorialHelper,
                          CameraMode defaultCameraMode) {
        mCameraView = cameraView;
        mRecordingsManager = recordingsManager;
        mCameraTutorialHelper = tutorialHelper;
        DEFAULT_MODE = defaultCameraMode;
        // Registering here means the view's lifecycle events reach this provider even before any
        // camera exists; they are ignored until one does.
        this.mCameraView.setCameraViewLifecycleListener(this);
    }

    public void viewInitialized() {
        selectCameraMode(DEFAULT_MODE);
    }

    public void selectCameraMode(CameraMode mode) {
        // Only VIDEO has a camera to build; another mode keeps the current camera.
        if (mode != CameraMode.VIDEO) return;

        // Pauses, stops and destroys the previous camera before a new one replaces it.
        quitCameraMode(mCameraMode);

        // Captured before the new camera is assigned. On the first call from viewInitialized it is
        // false, so the new camera is not started here and waits for the view's own onStart and
        // onResume.
        boolean currentCameraIsActive = mCurrentCamera != null;

        switch (mode) {
            case VIDEO:
                mCurrentCamera = new NormalVideoCamera(mCameraView, mRecordingsManager);

                // The cast requires the CameraView to be a BaseCameraFragment; its context builds
                // the preview, which fills the parent and is handed to both the view and the new
                // camera.
                CameraVideoPreview cameraPreview = new CameraVideoPreview(((BaseCameraFragment) mCameraView).getContext());
                cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mCameraView.addNewCameraVideoPreview(cameraPreview);
                mCurrentCamera.setCameraPreview(cameraPreview);
                // The new camera becomes the target for forwarded lifecycle calls and for the
                // teardown in quitCameraMode on the next switch.
                mLifecycleListener = (NormalVideoCamera) mCurrentCamera;
                break;
        }

        // When replacing a running camera, the host's onStart and onResume have already passed, so
        // the new camera is started and resumed here by hand.
        if (currentCameraIsActive) {
            mLifecycleListener.onStart();
            mLifecycleListener.onResume();
        }
        // Tells the view the shortest allowed recording length of the camera just built.
        this.mCameraView.setMinRecordingLenMs(mCurrentCamera.getMinRecordingLenMs());

        mCameraMode = mode;
    }

    @SuppressWarnings("UnusedParameters")
	private void quitCameraMode(CameraMode mode) {
        // No camera has been built yet, so there is nothing to tear down.
        if (this.mLifecycleListener == null)
            return;

        this.mLifecycleListener.onPause();
        this.mLifecycleListener.onStop();
        this.mLifecycleListener.onDestroy();
        // Dropping the reference makes the forwarded lifecycle calls skip the destroyed camera.
        this.mLifecycleListener = null;
    }

    @Override
    @Deprecated
    public void setCameraPreview(CameraVideoPreview preview) {
    	
    }
    
    /**
     * These controller methods delegate to the current camera and need selectCameraMode to have
     * built one first.
     */
    @Override
    public void setFlashEnabled(boolean enabled) {
        this.mCurrentCamera.setFlashEnabled(enabled);
    }

    @Override
    public void switchCamera() {
        this.mCurrentCamera.switchCamera();
    }

    @Override
    public boolean isEncoding() {
        return this.mCurrentCamera.isEncoding();
    }

    @Override
    public void recording(boolean enabled) {
        this.mCurrentCamera.recording(enabled);
    }

    @Override
    public CameraMode getCurrentMode() {
        return this.mCurrentCamera.getCurrentMode();
    }

    @Override
    public int getMinRecordingLenMs() {
        return this.mCurrentCamera.getMinRecordingLenMs();
    }

    @Override
    public void zeroLengthVideo() {
        this.mCurrentCamera.zeroLengthVideo();
    }

    /**
     * Returns false for VIDEO and true for any other mode. A mode must have been selected first,
     * because the switch reads mCameraMode, which selectCameraMode sets only for VIDEO.
     */
    public boolean canRecordSound() {
        switch (this.mCameraMode) {
            case VIDEO:
                return false;

            case VIRO_AR_VIDEO:
                return true;
        }
        return true;
    }

    /**
     * Each lifecycle callback below is forwarded to the current camera only when one exists.
     */
    @Override
    public void onStart() {
        if (mLifecycleListener != null) {
            mLifecycleListener.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mLifecycleListener != null) {
            mLifecycleListener.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mLifecycleListener != null) {
            mLifecycleListener.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mLifecycleListener != null) {
            mLifecycleListener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mLifecycleListener != null) {
            mLifecycleListener.onDestroy();
        }
    }
}
