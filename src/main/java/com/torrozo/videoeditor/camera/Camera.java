package com.torrozo.videoeditor.camera;

import com.torrozo.videoeditor.tutorial.CameraTutorialHelper;

import java.io.File;

import timber.log.Timber;

/**
 * Camera class keeps all information about currently recorded video.
 * It is used to separate camera behavior from UI and algorithmic part.
 *
 */
public class Camera implements RecordingsManager {

    /**
     * Links the camera preview controller, a separate sound recorder and the clip manager for one
     * clip at a time.
     */
    private RecordedClipsManager mClipManager;
    private CameraProvider mVideoCameraController;
    private ISoundRecorder mSoundRecorder;
    private Clip mCurrentRecordingClip;

    public Camera(CameraView cameraView,
                  RecordedClipsManager clipsManager,
                  CameraTutorialHelper cameraTutorialHelper) {
        mClipManager = clipsManager;
        mVideoCameraController = new CameraProvider(cameraView, this, cameraTutorialHelper);
        mSoundRecorder = new SoundRecorder(this);
    }

    /**
     * Should be called once the camera view has been created.
     */
    public void viewInitialized() {
        mVideoCameraController.viewInitialized();
    }

    public void setFlashEnabled(boolean flashEnabled) {
        mVideoCameraController.setFlashEnabled(flashEnabled);
    }

    public void switchCamera() {
        mVideoCameraController.switchCamera();
    }

    public void switchToMode(CameraMode cameraMode) {
        mVideoCameraController.selectCameraMode(cameraMode);
    }

    /**
     * Checks if currently some recording is in progress e.g. in case clicking stop too quickly after start.
     */
    public boolean isEncoding() {
        return mVideoCameraController.isEncoding();
    }

    /**
     * Recording in fact consists of video and sound recording.
     * This method starts both video and sound recording if sound is not recorded
     * from video.
     *
     * @param recording states if recording should be started or stopped
     */
    public void recording(boolean recording) {
        Timber.d("recording(): " + recording + (recording ? " ; createNewClip()" : ""));

        // Sound is recorded separately only when the video controller cannot record it. This is
        // checked again on every start and stop.
        boolean recordSoundSeparately = !mVideoCameraController.canRecordSound();
        if (recording) {
            // The clip is created before recording starts, because onRecorded drops results when
            // no clip is current.
            mCurrentRecordingClip = mClipManager.createNewClip(recordSoundSeparately);
        }

        mVideoCameraController.recording(recording);
        if (recordSoundSeparately) {
            mSoundRecorder.recording(recording);
        }
    }

    public boolean isRecording() {
        // True from start until the clip reports itself recorded. It is false after
        // removeLastRecording.
        return mCurrentRecordingClip != null && !mCurrentRecordingClip.isRecorded();
    }

    /**
     * Forgets the clip that is currently being recorded.
     */
    public void removeLastRecording() {
        // Any onRecorded call for this clip is dropped after this.
        mCurrentRecordingClip = null;
    }

    /*-------------------------------------------------------------------------*
     * Implementing RecordingsManager
     *-------------------------------------------------------------------------*/

    @Override
    public Recording createNewRecording(Recording.Type type) {
        Timber.d("createNewRecording() " + type);
        Recording recording = null;
        // Types other than VIDEO and SOUND yield null.
        switch (type) {
            case VIDEO:
                recording = Recording.newVideoRecording(mClipManager.createNewVideoClip().getAbsolutePath());
                break;
            case SOUND:
                recording = Recording.newSoundRecording(mClipManager.createNewSound().getAbsolutePath());
                break;
            default:
                break;
        }
        return recording;
    }

    @Override
    public void onRecorded(Recording recording) {
        Timber.d("onRecorded()");
        if (mCurrentRecordingClip == null) {
            Timber.w(new NullPointerException("Avoided NullPointerException : Camera.onRecorded()! Check code!!"));
            return;
        }
        if (recording == null) {
            // no usable recording came, treat it as an empty video
            mVideoCameraController.zeroLengthVideo();
            return;
        } else {
            mCurrentRecordingClip.setRecording(recording);
        }
        // Length and size are checked only once the clip reports itself recorded.
        if (!mCurrentRecordingClip.isRecorded()) {
            return;
        }
        long recordLength = mCurrentRecordingClip.getDurationMs();
        // A missing file has length 0 and so counts as too small.
        long fileSizeBytes = new File(mCurrentRecordingClip.getVideoRecording().getRecordingPath()).length();
        Timber.d("onRecorded() recorded video came: clip duration = " + recordLength +
                ", video file = " + recording.getRecordingPath() + ", size = " + fileSizeBytes);
        // For example, a 999 ms clip is dropped, while a 1000 ms clip of 501 bytes is kept.
        if (recordLength < 1000 || fileSizeBytes <= 500) {
            // too short or too small clips are discarded
            mVideoCameraController.zeroLengthVideo();
        }
    }
}
