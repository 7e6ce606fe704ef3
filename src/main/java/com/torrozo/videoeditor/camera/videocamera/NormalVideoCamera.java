/*
 * Drives a video camera screen on the android.hardware.Camera API: it opens the back or front
 * camera, configures its preview, draws preview frames through a GLSurfaceView renderer and
 * records them to files through a surface recorder. Lifecycle callbacks set the order: onResume
 * checks free storage, then opens the camera and resumes the GL preview; onPause releases the
 * camera and pauses the preview; switchCamera does both around flipping the facing.
 * recording(boolean) passes start and stop to the GL thread, and results come back through the
 * inner handler listener. The width and height fields are shared state, rewritten by several
 * configuration steps before reaching the recorder.
 */
package com.torrozo.videoeditor.camera.videocamera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;

import com.torrozo.videoeditor.camera.CameraAccessException;
import com.torrozo.videoeditor.camera.CameraController;
import com.torrozo.videoeditor.camera.CameraMode;
import com.torrozo.videoeditor.camera.CameraOptionsStates;
import com.torrozo.videoeditor.camera.CameraVideoPreview;
import com.torrozo.videoeditor.camera.CameraView;
import com.torrozo.videoeditor.camera.DrawingView;
import com.torrozo.videoeditor.camera.Recording;
import com.torrozo.videoeditor.camera.RecordingsManager;
import com.torrozo.videoeditor.interfaces.AndroidComponentLifecycleListener;
import com.torrozo.videoeditor.util.CameraUtil;
import com.torrozo.videoeditor.util.CameraUtil.Ratio;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.util.NoSpaceAvailableException;
import com.torrozo.videoeditor.util.SystemUtils;
import com.yalantis.avrecorder.CameraHandler;
import com.yalantis.avrecorder.CameraHandlerListener;
import com.yalantis.avrecorder.CameraSurfaceRenderer;
import com.yalantis.avrecorder.VideoConfig;
import com.yalantis.avrecorder.VideoRecording;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class NormalVideoCamera extends AndroidComponentLifecycleListener implements CameraController {

    /**
     * Used twice: as the target for the preview fps range and as the frame rate in the recorder's
     * VideoConfig.
     */
    private static final int FRAME_RATE = 30;

    private static final int GIF_PHOTOS_COUNT = 6;
    private static final long GIF_PHOTOS_DELAY = 100L;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; free space must be strictly greater than this.
     */
    private static final long MIN_STORAGE_REQUIRED = 10 * 1024 * 1024;
    /**
     * Returned as-is by getMinRecordingLenMs.
     */
    private static final int MIN_RECORDING_LEN_MS = 300;

    private CameraVideoPreview mCameraPreview;
    private CameraHandler mCameraHandler;
    private CameraHandlerListener mCameraHandlerListener;
    private Camera camera;
    private NormalCameraSurfaceRecorder recorder;
    private CameraView mCameraView;
    private RecordingsManager mRecordingsManager;

    private CameraMode videoMode = CameraMode.VIDEO;
    /**
     * Written by recording(boolean) and read through isRecording; volatile so reads from other
     * threads see the latest value.
     */
    private volatile boolean recording;
    private boolean previewStarted;
    private boolean flashMode = false;
    private boolean backCamera = true;
    /**
     * Preview size. It is rewritten in turn by getPrevSizeForDefaultVideoSize, getCamcorderProfile
     * and initCameraParams, and finally read back from the driver's accepted parameters.
     */
    private int width;
    private int height;
    /**
     * Set as a side effect of isNeededCustomSetting; when either flag is true, initCameraParams
     * keeps the size chosen through the profile path instead of the ratio-picked size.
     */
    private boolean isSony4x3 = false;
    private boolean isTechno = false;
    /**
     * Id of the opened camera, written by initCamera and used by getCamcorderProfile and
     * openCamera's CameraInfo lookup.
     */
    private int cameraId;

    public NormalVideoCamera(CameraView cameraView,
                             RecordingsManager recordingsManager) {
        this.recording = false;
        mCameraView = cameraView;
        mRecordingsManager = recordingsManager;
        // The listener must exist before the CameraHandler, which receives surface and encoding
        // callbacks through it; the recorder is then built on that handler.
        mCameraHandlerListener = new NormalCameraHandlerListener();
        mCameraHandler = new CameraHandler(mCameraHandlerListener);
        VideoConfig videoConfig = createVideoConfig();
        recorder = new NormalCameraSurfaceRecorder(mCameraHandler, videoConfig);
    }

    @Override
    public void setCameraPreview(CameraVideoPreview cameraPreview) {
        mCameraPreview = cameraPreview;
        // OpenGL ES 2 must be requested before setRenderer. With RENDERMODE_WHEN_DIRTY a frame is
        // drawn only when requestRender is called, which onFrameAvailable does for each camera
        // frame.
        mCameraPreview.setEGLContextClientVersion(2);
        final CameraSurfaceRenderer renderer = new CameraSurfaceRenderer(recorder);
        mCameraPreview.setRenderer(renderer);
        mCameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void recording(final boolean isRecording) {
        // A repeated request for the current state does nothing, so a start never creates a second
        // output file.
        if (recording == isRecording) {
            return;
        }
        Timber.d("recording: %b", isRecording);

        recording = isRecording;
        // Buttons are disabled only on start; they are enabled again in onEncodingCompleted, not
        // when recording stops.
        if (isRecording) {
            mCameraView.setButtonsEnabled(false);
            mCameraView.setDeleteEnabled(false);
        }
        // The output file and the recording switch are changed on the GL thread, so the new file
        // is always set before setRecording(true) is seen by the recorder.
        mCameraPreview.queueEvent(new Runnable() {

            @Override
            public void run() {
                if (isRecording) {
                    final Recording recording = mRecordingsManager.createNewRecording(
                            Recording.Type.VIDEO);
                    recorder.setOutputFile(new File(recording.getRecordingPath()));
                }
                recorder.setRecording(isRecording);
            }
        });
    }

    /**
     * With an existing camera, only reconnect is tried. Otherwise a new camera is opened, a
     * tap/zoom gesture listener bound to that camera and its sensor orientation is installed on
     * the preview, and the preview is started. After releaseCamera, camera is null, so onResume
     * and switchCamera take the second path.
     */
    private void openCamera() {
        if (camera != null) {
            try {
                camera.reconnect();
            } catch (IOException e) {
                Timber.e(e, e.getMessage());
            }
        } else {
            camera = initCamera(backCamera);
            // initCamera returns null when opening failed; the error has already been reported to
            // the view.
            if (camera == null) {
                return;
            }

            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            CameraViewOnTouchListener cameraViewOnTouchListener = new CameraViewOnTouchListener(mCameraPreview.getContext());
            NormalCameraViewGestureListener gestureListener = new NormalCameraViewGestureListener(camera, mCameraView.getDrawingView(), info.orientation);
            cameraViewOnTouchListener.setCameraViewGesturesListener(gestureListener);
            mCameraPreview.setTouchListener(cameraViewOnTouchListener);

            startPreview();
        }
    }

    @Override
    public void zeroLengthVideo() {
        mCameraView.onZeroLengthVideoRecorded();
    }

    private void switchCaptureMode(CameraMode mode) {

    }

    /**
     * Returns the current camera when the facing is unchanged. Otherwise any old camera is
     * released, then the camera is opened and configured. Any exception from open or configuration
     * is reported to the view; camera stays null only if open itself threw.
     */
    private Camera initCamera(boolean backCamera) {
        if (this.backCamera == backCamera && camera != null) {
            return camera;
        }
        this.backCamera = backCamera;

        if (camera != null) {
            camera.lock();
            camera.release();
            camera = null;
        }

        cameraId = getCameraId(backCamera);
        try {
            camera = Camera.open(cameraId);
            initCameraParams(camera, cameraId);
        } catch (Exception e) {
            Timber.e(e, "Camera unavailable");
            mCameraView.onCameraError(new CameraAccessException(e));
        }

        return camera;
    }

    @Override
    public void onResume() {
        // With too little storage the camera is not opened and the preview is not resumed;
        // checkAvailableSpace has already reported the error.
        if (!checkAvailableSpace()) {
            return;
        }

        openCamera();
        resumePreview();
    }

    @Override
    public void onPause() {
        // The camera is released first. By the time setFlashEnabled(false) runs, previewStarted is
        // false, so it only stores the off state and returns before touching parameters.
        releaseCamera();
        pausePreview();
        setFlashEnabled(false);
    }

    @Override
    public void onDestroy() {
        mCameraHandler.invalidateHandler();
    }

    /**
     * The preview is stopped before release so the previewStarted flag is cleared for the next
     * camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            if (getCurrentMode() != CameraMode.VIDEO) {
                camera.setPreviewCallback(null);
            }
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // previewStarted changes only after a successful call, so a failed start leaves it false
        // and a later call retries.
        if (previewStarted) {
            return;
        }
        try {
            camera.startPreview();
            previewStarted = true;
        } catch (Exception e) {
            Timber.e(e, "Error starting camera preview: " + e.getMessage());
        }
    }

    private void stopPreview() {
        if (!previewStarted) {
            return;
        }
        try {
            camera.stopPreview();
            previewStarted = false;
        } catch (Exception e) {
            Timber.e(e, "Error stopping camera preview: " + e.getMessage());
        }
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    /**
     * The GLSurfaceView is resumed first; the preview size is then handed to the recorder through
     * a queued event so it runs on the GL thread.
     */
    void resumePreview() {
        mCameraPreview.onResume();
        mCameraPreview.queueEvent(new Runnable() {

            @Override
            public void run() {
                // pass the current preview size to the recorder on the renderer thread
                recorder.setCameraPreviewSize(height, width);
            }
        });
    }

    void pausePreview() {
        // The pause notice is queued before the GLSurfaceView itself is paused.
        mCameraPreview.queueEvent(new Runnable() {

            @Override
            public void run() {
                recorder.notifyPausing();
            }
        });
        mCameraPreview.onPause();
    }

    /**
     * get preview size: 16:9 by default, or a custom 4:3 size on devices without a 720p profile
     */
    private void getPrevSizeForDefaultVideoSize(final Camera.Parameters params) {
        // Both flags are reset so a previous camera's custom size does not carry over. The 4:3
        // entry wins only when the camera has no 720p profile and its best 4:3 size is one of the
        // two custom sizes. The loop then breaks, so a later 16:9 entry cannot overwrite it. An
        // earlier 16:9 entry is overwritten by it. Otherwise the 16:9 size is kept.
        isSony4x3 = false;
        isTechno = false;
        Map<Ratio, Camera.Size> bestSizesRatioMap = CameraUtil.buildBestSizesRatioMap(params.getSupportedPreviewSizes());
        for (Ratio ratio : bestSizesRatioMap.keySet()) {
            Camera.Size size = bestSizesRatioMap.get(ratio);
            if (ratio == Ratio.R_4x3 && !CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                if (isNeededCustomSetting(size)) {
                    this.width = size.width;
                    this.height = size.height;
                    break;
                }
            }
            if (ratio == Ratio.R_16x9) {
                this.width = size.width;
                this.height = size.height;
            }
        }
    }

    private boolean isNeededCustomSetting(Camera.Size size) {
        // Both flags are recomputed on every call, so they describe only the last size checked.
        // For example 1280x960 sets isSony4x3, 800x600 sets isTechno, and any other size clears
        // both.
        isSony4x3 = (size.width == 1280 && size.height == 960);
        isTechno = (size.width == 800 && size.height == 600);
        return isTechno || isSony4x3;
    }

    /**
     * Order matters. getPrevSizeForDefaultVideoSize sets the custom flags. pickPreviewRatio then
     * calls getCamcorderProfile, which may change width and height. In the custom case those
     * profile values are what reach setPreviewSize; otherwise the size picked by ratio replaces
     * them. After setParameters, width and height are read back from the parameters the driver
     * accepted.
     */
    private void initCameraParams(Camera camera, int cameraId) {
        if (camera == null) return;

        Camera.Parameters params = camera.getParameters();

        int[] range =
                CameraUtil.getPreferredFpsRange(params, FRAME_RATE);
        params.setPreviewFpsRange(range[0], range[1]);

        getPrevSizeForDefaultVideoSize(params);

        Ratio ratio = pickPreviewRatio(cameraId);
        Camera.Size size = CameraUtil.pickByRatio(params.getSupportedPreviewSizes(), ratio);
        if (!isSony4x3 && !isTechno) {
            width = size.width;
            height = size.height;
        }
        params.setPreviewSize(width, height);
        Timber.i("Resolution: %1$dx%2$d", width, height);

        // Tells the view whether flash is available and whether another camera exists to switch
        // to.
        mCameraView.setCameraOptionsStates(new CameraOptionsStates(CameraUtil.isFlashEnabled(params),
                hasCameraToSwitchTo()));

        // getCurrentMode always returns VIDEO, so continuous-video focus is preferred here.
        setFocusMode(params, getCurrentMode() == CameraMode.VIDEO);

        List<String> whiteBalanceModes = params.getSupportedWhiteBalance();
        // Auto white balance is set only when the camera reports a list of supported white-balance
        // modes.
        if (whiteBalanceModes != null) {
            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }

        if (params.isAutoExposureLockSupported()) {
            params.setAutoExposureLock(false);
        }
        if (params.isAutoWhiteBalanceLockSupported()) {
            params.setAutoWhiteBalanceLock(false);
        }

        // The recording hint is set before the single setParameters call that applies all the
        // choices above.
        params.setRecordingHint(true);
        camera.setParameters(params);

        final Camera.Size previewSize = params.getPreviewSize();
        width = previewSize.width;
        height = previewSize.height;
    }

    /**
     * Prefers the continuous mode for the given use, falls back to plain auto, and leaves the
     * focus mode unchanged if neither is supported or the list is null.
     */
    private void setFocusMode(Camera.Parameters params, boolean isVideo) {
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null) {
            if (isVideo) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            } else {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
        }
    }

    /**
     * The ratio comes from the chosen CamcorderProfile's frame size, falling back to 16:9 when
     * pickRatio returns null.
     */
    private Ratio pickPreviewRatio(final int cameraId) {
        final CamcorderProfile profile = getCamcorderProfile(cameraId);
        Ratio ratio = Ratio.pickRatio(profile.videoFrameWidth, profile.videoFrameHeight);
        if (ratio == null) {
            ratio = Ratio.R_16x9;
        }
        Timber.i("Ratio: " + ratio.toString());
        return ratio;
    }

    /**
     * Has side effects on width and height. With a 720p profile each dimension is raised
     * independently to at least the profile's; for example 1920x1080 against 1280x720 stays
     * 1920x1080. Without one, QUALITY_LOW is used, and only in the custom 4:3 case are width and
     * height replaced by that profile's frame size.
     */
    private CamcorderProfile getCamcorderProfile(final int cameraId) {
        CamcorderProfile profile;
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            width = width > profile.videoFrameWidth ? width : profile.videoFrameWidth;
            height = height > profile.videoFrameHeight ? height : profile.videoFrameHeight;
        } else {
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
            if (this.isSony4x3 || this.isTechno) {
                width = profile.videoFrameWidth;
                height = profile.videoFrameHeight;
            }
            Logger.i("w: " + width + " ; h: " + height);
            Timber.e(new Exception("QUALITY_720P unavailable"));
        }
        Timber.i("getCamcorderProfile values -> " + width + "x" + height);
        return profile;
    }

    /**
     * Returns -1 when the device reports no cameras. Otherwise it returns the first camera with
     * the requested facing, or 0 when none matches.
     */
    private int getCameraId(boolean backCamera) {
        int cameraId = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras <= 0) {
            return -1;
        }
        Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.getCameraInfo(i, info);
            boolean lookForBack =
                    info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCamera;
            boolean lookForFront =
                    info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && !backCamera;
            if (lookForBack || lookForFront) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private VideoConfig createVideoConfig() {
        // Only the frame rate is set here; other recorder settings come from the builder's
        // defaults.
        return new VideoConfig.Builder()
                .setFrameRate(FRAME_RATE)
                .build();
    }

    /**
     * The facing flag must flip after release and before openCamera, because initCamera reads
     * backCamera to pick the new camera id.
     */
    @Override
    public void switchCamera() {
        releaseCamera();
        pausePreview();
        backCamera = !backCamera;
        openCamera();
        resumePreview();
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        // The request is stored even when it cannot be applied yet. Torch is used for on; a mode
        // the camera does not list is skipped, but the parameters are written back either way.
        this.flashMode = enabled;
        if (!isPreviewStarted()) {
            Timber.w(new RuntimeException("called setFlashEnabled before preview started!"));
            return;
        }

        final Camera.Parameters params = camera == null ? null : camera.getParameters();

        if (params == null) {
            return;
        }

        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }

        String flashMode;
        if (this.flashMode) {
            flashMode = Camera.Parameters.FLASH_MODE_TORCH;
        } else {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
        }
        if (flashModes.contains(flashMode)) {
            params.setFlashMode(flashMode);
        }
        camera.setParameters(params);
    }

    private boolean hasCameraToSwitchTo() {
        return Camera.getNumberOfCameras() > 1;
    }

    @Override
    public boolean isEncoding() {
        // The null check covers calls before the recorder exists.
        return recorder != null && recorder.isEncoding();
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public CameraMode getCurrentMode() {
        return CameraMode.VIDEO;
    }

    @Override
    public int getMinRecordingLenMs() {
        return MIN_RECORDING_LEN_MS;
    }

    /**
     * Called on resume and again after each finished recording; in both cases too little space is
     * only reported to the view through onCameraError.
     */
    private boolean checkAvailableSpace() {
        final long bytesAvailable = SystemUtils.getAvailableInternalMemorySizeBytes();
        Timber.d("bytesAvailable: %d", bytesAvailable);
        final boolean enoughSpace = bytesAvailable > MIN_STORAGE_REQUIRED;
        if (!enoughSpace) {
            mCameraView.onCameraError(new NoSpaceAvailableException("Not enough space available!"));
        }
        return enoughSpace;
    }


    /**
     * Bridges recorder callbacks and camera frames back to this controller; its methods touch the
     * outer class's camera, preview, view and recordings manager directly.
     */
    private class NormalCameraHandlerListener implements CameraHandlerListener, SurfaceTexture.OnFrameAvailableListener {
        @Override
        public void onSetSurfaceTexture(SurfaceTexture st) {
            Timber.d("onSetSurfaceTexture");
            // Each new camera frame calls onFrameAvailable, which requests a render; with
            // RENDERMODE_WHEN_DIRTY the preview would otherwise not redraw.
            st.setOnFrameAvailableListener(this);
            try {
                if (camera != null) {
                    // The camera must have the GL texture as its preview target before
                    // startPreview, or the frames would not reach the renderer.
                    camera.setPreviewTexture(st);
                }
            } catch (IOException ioe) {
                Timber.e(ioe, "setPreviewTexture failed");
            }
            startPreview();
        }

        @Override
        public void onEncodingCompleted(VideoRecording recording) {
            Timber.d("onEncodingCompleted()");
            // Undoes the button disabling done in recording(true), stores the finished file as a
            // Recording, and rechecks free space for the next take.
            mCameraView.setButtonsEnabled(true);
            mCameraView.setDeleteEnabled(true);
            mRecordingsManager.onRecorded(new Recording(recording));
            checkAvailableSpace();
        }

        @Override
        public void onEncodingError(Throwable e) {
            Timber.d("onEncodingError: \n" + e.getMessage());
            // Resets the recording state first (queuing setRecording(false) on the GL thread),
            // then reports the error.
            recording(false);
            mCameraView.onCameraError(e);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mCameraPreview.requestRender();
        }
    }

    /**
     * Bound to one Camera instance and its sensor orientation. openCamera creates a new listener
     * for each newly opened camera, so zoomIndex restarts at 0 each time.
     */
    private class NormalCameraViewGestureListener extends CameraViewGesturesListener {

        private final Camera camera;
        private final DrawingView drawingView;
        private final int orientation;
        private int zoomIndex;
        private int minZoomIndex;
        private int maxZoomIndex;
        private final boolean isFocusAvailable;
        private final boolean isZoomSupported;
        private float prevScaleFactor;
            /*
            * Called when an auto focus run completes
            */
        private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera focusedCamera) {
                if (!success) {
                    focusedCamera.cancelAutoFocus();
                }
            }
        };

        public NormalCameraViewGestureListener(final Camera camera,
                                               final DrawingView view, final int orientation) {
            this.camera = camera;
            this.drawingView = view;
            this.orientation = orientation;
            // Focus and zoom support are read once here; later taps and scales rely on these
            // cached values.
            this.isFocusAvailable = CameraUtil.isAutoFocusSupported(camera.getParameters());
            final Camera.Parameters parameters = camera.getParameters();
            isZoomSupported = parameters.isZoomSupported();
            if (isZoomSupported) {
                zoomIndex = 0;
                minZoomIndex = 0;
                maxZoomIndex = parameters.getMaxZoom();
            }
        }

        @Override
        public void onTap(MotionEvent motionEvent, int surfaceViewWidth, int surfaceViewHeight) {
            if (!isFocusAvailable) {
                return;
            }

            // Moves the tap to a centre-relative value in [-1, 1]. Example: a 1080-wide view
            // tapped at x=810 gives 810-540=270, then 270/540=0.5, so focusX=500 at orientation 0.
            final float x = motionEvent.getX() - surfaceViewWidth / 2;
            final float y = motionEvent.getY() - surfaceViewHeight / 2;
            final float xNormalized = x / (surfaceViewWidth / 2);
            final float yNormalized = y / (surfaceViewHeight / 2);

            Timber.d("focusOnTouch: %f : %f", motionEvent.getX(), motionEvent.getY());
            Timber.d("-> %f : %f", xNormalized, yNormalized);

            //Convert coordinates system of view to focus area
            int focusX = 0;
            int focusY = 0;
            // For 90 and 270 the axes are swapped and x negated. Any other orientation, such as
            // 180, leaves focusX and focusY at 0, which focuses the centre.
            switch (orientation) {
                case 0:
                    focusX = (int) (xNormalized * 1000);
                    focusY = (int) (yNormalized * 1000);
                    break;
                case 90:
                case 270:
                    focusX = (int) (yNormalized * 1000);
                    focusY = (int) (-xNormalized * 1000);
                    break;
            }

            //Apply touched rectangle: convert touched frame to focus area (center correction)
            final int touchFocusSize = 20;

            //System focus area
            final int systemMaxFocusArea = 1000;

            // A 40x40 square around the point, clamped to the camera area range of -1000..1000.
            // For example focusX=500 and focusY=-300 give (480, -320, 520, -280).
            final Rect targetFocusRect = new Rect(
                    clamp(focusX - touchFocusSize, -systemMaxFocusArea, systemMaxFocusArea),
                    clamp(focusY - touchFocusSize, -systemMaxFocusArea, systemMaxFocusArea),
                    clamp(focusX + touchFocusSize, -systemMaxFocusArea, systemMaxFocusArea),
                    clamp(focusY + touchFocusSize, -systemMaxFocusArea, systemMaxFocusArea));

            Timber.d("targetFocusRect: " + targetFocusRect.toString());

            // Any running focus is cancelled before the new areas are applied.
            camera.cancelAutoFocus();

            final ArrayList<Camera.Area> focusList = new ArrayList<Camera.Area>();
            // The weight 1000 is the top of the Camera.Area range. The same area is used for both
            // focus and metering.
            final Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
            focusList.add(focusArea);

            final Camera.Parameters para = camera.getParameters();
            // Switching to FOCUS_MODE_AUTO replaces the continuous-video mode set in
            // initCameraParams until the camera is configured again.
            para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            para.setFocusAreas(focusList);
            para.setMeteringAreas(focusList);

            // Failures from setParameters, stopFaceDetection or autoFocus are only printed; the
            // indicator below is still drawn.
            try {
                camera.setParameters(para);
                camera.stopFaceDetection();
                camera.autoFocus(myAutoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (drawingView != null) {
                final Rect rectTouchFocus = calculateTapArea(motionEvent.getX(), motionEvent.getY(), 1f, surfaceViewWidth, surfaceViewHeight);
                drawingView.setHaveTouch(true, rectTouchFocus);
                drawingView.invalidate();

                // Remove the square indicator after 1000 msec
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
                        drawingView.invalidate();
                    }
                }, 1000);
            }

        }

        /**
         * Builds a view-pixel square of 50 * coefficient, centred on the touch and shifted to stay
         * inside the view. Example: touch (20, 500) gives left -5, clamped to 0, and top 475, so
         * the result is (0, 475, 50, 525).
         */
        private Rect calculateTapArea(final float touchX, final float touchY, final float coefficient, int surfaceViewWidth, int surfaceViewHeight) {
            final int TOUCH_AREA_SIZE = 50; //TODO dimens
            final int areaSize = Float.valueOf(TOUCH_AREA_SIZE * coefficient).intValue();
            final int surfaceWidth = surfaceViewWidth;
            final int surfaceHeight = surfaceViewHeight;

            final int touchHalf = areaSize / 2;
            int centerX = (int) touchX - touchHalf;
            int centerY = (int) touchY - touchHalf;

            final int left = clamp(centerX, 0, surfaceWidth - areaSize);
            final int top = clamp(centerY, 0, surfaceHeight - areaSize);

            final RectF rect = new RectF(left, top, left + areaSize, top + areaSize);
            return new Rect(
                    Math.round(rect.left),
                    Math.round(rect.top),
                    Math.round(rect.right),
                    Math.round(rect.bottom)
            );
        }

        @Override
        public boolean isScaleAvailable() {
            return isZoomSupported;
        }

        @Override
        public void onScale(float scale) {
            Timber.d("scale: %f", scale);
            // The scale is rounded to 3 decimals, and an exact 1.000 is ignored. Example: 1.0004
            // rounds to 1.000 and does nothing, while 1.0126 rounds to 1.013 and zooms in.
            final float roundFactor = BigDecimal.valueOf(scale)
                    .setScale(3, BigDecimal.ROUND_HALF_UP)
                    .floatValue();
            if (Float.compare(roundFactor, 1f) == 0) {
                return;
            }
            // Repeated equal factors are dropped. prevScaleFactor starts at 0, so the first non-1
            // factor always passes.
            if (!checkSlop(roundFactor, prevScaleFactor)) {
                return;
            }
            // Each accepted event moves the zoom by a fixed two steps, however large the pinch.
            if (roundFactor > 1f) {
                zoomIn();
            }
            if (roundFactor < 1f) {
                zoomOut();
            }
            prevScaleFactor = roundFactor;
        }

        private void zoomIn() {
            // Kept within [minZoomIndex, maxZoomIndex], so repeated pinches stop at the camera's
            // maximum zoom.
            zoomIndex = zoomIndex + 2;
            if (zoomIndex > maxZoomIndex) {
                zoomIndex = maxZoomIndex;
            }
            setZoom(zoomIndex);
        }

        private void zoomOut() {
            zoomIndex = zoomIndex - 2;
            if (zoomIndex < minZoomIndex) {
                zoomIndex = minZoomIndex;
            }
            setZoom(zoomIndex);
        }

        private void setZoom(int value) {
            final Camera.Parameters params = camera.getParameters();
            params.setZoom(value);
            camera.setParameters(params);
        }

        /**
         * Compares magnitudes only. Because onScale rounds to 3 decimals, any two different
         * factors differ by at least 0.001, so the 0.0002 threshold rejects only equal values.
         */
        private boolean checkSlop(float factor, float prevFactor) {
            factor = Math.abs(factor);
            prevFactor = Math.abs(prevFactor);
            return Math.abs(factor - prevFactor) > 0.0002f;
        }

        /**
         * Checks max before min, so when max < min it returns max for values above it.
         */
        private int clamp(int x, final int min, final int max) {
            if (x > max) {
                return max;
            }
            if (x < min) {
                return min;
            }
            return x;
        }
    }


}
