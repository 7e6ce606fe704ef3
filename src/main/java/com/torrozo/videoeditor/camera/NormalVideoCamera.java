/*
 * Runs video capture on the legacy android.hardware.Camera and sends its preview frames through a
 * GL renderer that also encodes recordings to file. onResume checks free storage, then opens and
 * configures the camera (facing, fps range, preview size, focus and similar parameters) and
 * resumes the preview. onPause releases the camera, pauses the preview and clears the flash.
 * Renderer calls are queued onto the GL thread through the preview's queueEvent. The inner
 * listener attaches the camera to the renderer's SurfaceTexture and passes finished recordings and
 * encoding errors on to the recordings manager and the view. width, height and cameraId are shared
 * state that several setup methods rewrite in turn.
 */
package com.torrozo.videoeditor.camera;

import android.graphics.SurfaceTexture;
import android.media.CamcorderProfile;
import android.opengl.GLSurfaceView;

import com.torrozo.videoeditor.util.CameraUtil;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.util.NoSpaceAvailableException;
import com.torrozo.videoeditor.util.SystemUtils;
import com.yalantis.avrecorder.CameraHandler;
import com.yalantis.avrecorder.CameraHandlerListener;
import com.yalantis.avrecorder.CameraSurfaceRenderer;
import com.yalantis.avrecorder.Recording;
import com.yalantis.avrecorder.VideoConfig;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

class NormalVideoCamera implements CameraController {
	/**
	 * checkAvailableSpace needs strictly more than 1024 * 1024 * 10 = 10,485,760 bytes free before
	 * the camera opens.
	 */
	private static final long MIN_STORAGE_REQUIRED = 1024 * 1024 * 10; // 10 mb
	private static final long MIN_VIDEO_DURATION = 50;
	private static final int GIF_PHOTOS_COUNT = 6;
	private static final long GIF_PHOTOS_DELAY = 100;
	private static final String MIME_TYPE = "video/avc";
	/**
	 * Used both as the target for the preview fps range and as the encoder frame rate.
	 */
	private static final int FRAME_RATE = 30;               // 30fps
	private static final int BIT_RATE = 6000000;
	private static final int I_FRAME_INTERVAL = 1;          // seconds between iframes

	/**
	 * isVideoMode compares against this, and the result picks the focus modes and whether the
	 * preview callback is cleared on release.
	 */
	private CameraMode videoMode = CameraMode.VIDEO;
	private CameraView mCameraView;

	private RecordingsManager mRecordingsManager;

	private android.hardware.Camera camera;

	private CameraHandlerListener mCameraHandlerListener;
	private CameraHandler mCameraHandler;
	private CameraVideoPreview mCameraPreview;
	private CameraSurfaceRenderer renderer;

	/**
	 * width and height end up as the preview size the parameters accepted; cameraId is the index
	 * chosen by getCameraId, or -1 when the device reports no cameras.
	 */
	private int width, height, cameraId;

	/**
	 * Volatile, so isRecording sees the latest value across threads.
	 */
	private volatile boolean recording = false;
	private boolean flashMode = false;
	private boolean backCamera = true;
	private boolean isSony4x3 = false;
	private boolean isTechno = false;

	/**
	 * The listener must exist before the CameraHandler that wraps it, and the renderer is built on
	 * that handler. setCameraPreview must run before any lifecycle call, because those calls use
	 * mCameraPreview.
	 */
	NormalVideoCamera(CameraView cameraView, RecordingsManager recordingsManager) {
		this.mCameraView = cameraView;
		this.mRecordingsManager = recordingsManager;
		this.mCameraHandlerListener = new NormalCameraHandlerListener();
		this.mCameraHandler = new CameraHandler(mCameraHandlerListener);
		this.renderer = new CameraSurfaceRenderer(mCameraHandler, createVideoConfig());
	}

	@Override
	public void setCameraPreview(CameraVideoPreview cameraPreview, DrawingView drawingView) {
		this.mCameraPreview = cameraPreview;
		this.mCameraPreview.setEGLContextClientVersion(2);
		this.mCameraPreview.setRenderer(renderer);
		this.mCameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		this.mCameraPreview.setDrawingTouchView(drawingView);
	}

	@Override
	public void recording(final boolean recording) {
		// Acts only on a change of state, so a repeated call with the same value does nothing.
		if (this.recording != recording) {
			Timber.d("recording: %b", recording);
			this.recording = recording;
			if (recording) {
				// These controls are enabled again in onEncodingCompleted.
				mCameraView.setButtonsEnabled(false);
				mCameraView.setDeleteEnabled(false);
			}
			// Runs on the GL thread. On start, a new recording is created and its path is given to
			// the renderer before setRecording(true), so the encoder has a target.
			mCameraPreview.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (recording) {
						renderer.setOutputFile(new File(mRecordingsManager
								.createNewRecording(Recording.Type.VIDEO).getRecordingPath()));
					}
					renderer.setRecording(recording);
				}
			});
		}
	}

	/**
	 * If a camera is still held it is reconnected. Otherwise one is opened and the preview is
	 * started with the sensor orientation. When opening fails, camera stays null and the preview
	 * is not started.
	 */
	void openCamera() {
		if (camera != null) {
			try {
				camera.reconnect();
			} catch (IOException e) {
				Timber.e(e, e.getMessage());
			}
		} else {
			camera = initCamera(backCamera);
			if (camera != null) {
				final android.hardware.Camera.CameraInfo info =
						new android.hardware.Camera.CameraInfo();
				android.hardware.Camera.getCameraInfo(cameraId, info);
				mCameraPreview.setCamera(camera, info.orientation);
				mCameraPreview.start();
			}
		}
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void zeroLengthVideo() {
		mCameraView.onZeroLengthVideoRecorded();
	}

	/**
	 * Opens a camera only when the facing has changed or none is held. Any old handle is released
	 * first. On failure the error goes to the view and the field is returned as it stands, which
	 * is null if open threw.
	 */
	private android.hardware.Camera initCamera(boolean backCamera) {
		if (this.backCamera != backCamera || this.camera == null) {
			this.backCamera = backCamera;
			if (this.camera != null) {
				this.camera.lock();
				this.camera.release();
				this.camera = null;
			}

			cameraId = getCameraId(backCamera);
			try {
				camera = android.hardware.Camera.open(cameraId);
				initCameraParams(camera, cameraId);
			} catch (Exception e) {
				Timber.e(e, "Camera unavailable");
				mCameraView.onCameraError(new CameraAccessException(e));
			}
		}
		return camera;
	}

	void onResume() {
		// When storage is short, neither the camera nor the preview is started.
		if (checkAvailableSpace()) {
			openCamera();
			resumePreview();
		}
	}

	void onPause() {
		// The camera is released before the preview pauses. Flash state is then cleared, but
		// camera parameters are changed only if the preview still reports itself started.
		releaseCamera();

		pausePreview();

		setFlashEnabled(false);
	}

	void onDestroy() {
		mCameraHandler.invalidateHandler();
	}

	private void releaseCamera() {
		if (camera != null) {
			if (!isVideoMode()) {
				// The preview callback is cleared only outside video mode.
				camera.setPreviewCallback(null);
			}
			mCameraPreview.stop();
			camera.release();
			camera = null;
		}
	}

	void resumePreview() {
		mCameraPreview.onResume();

		mCameraPreview.queueEvent(new Runnable() {
			@Override
			public void run() {
				// The size is passed height first, then width.
				renderer.setCameraPreviewSize(height, width);
			}
		});
	}

	void pausePreview() {
		// Queued before onPause, so the renderer is told of the pause before the surface is
		// paused.
		mCameraPreview.queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.notifyPausing();
			}
		});
		mCameraPreview.onPause();
	}

	private void switchCaptureMode(CameraMode mode) {

	}

	/**
	 * Walks the best size for each ratio. A 16:9 entry sets width and height. A 4:3 entry replaces
	 * them and ends the loop when there is no 720p profile and the size is one of two fixed sizes.
	 * Example: with no 720p profile and a best 4:3 size of 800x600, the result is 800x600 and
	 * isTechno becomes true.
	 */
	private void getPrevSizeForDefaultVideoSize(android.hardware.Camera.Parameters parameters) {
		isSony4x3 = false;
		isTechno = false;
		List<android.hardware.Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
		Map<CameraUtil.Ratio, android.hardware.Camera.Size> sizeMap = CameraUtil.buildBestSizesRatioMap(sizeList);
		Iterator<CameraUtil.Ratio> ratioItertor = sizeMap.keySet().iterator();
		while (ratioItertor.hasNext()) {
			CameraUtil.Ratio ratio = ratioItertor.next();
			android.hardware.Camera.Size size = sizeMap.get(ratio);
			if (ratio == CameraUtil.Ratio.R_4x3
					&& !CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)
					&& isNeededCustomSetting(size)){
				width = size.width;
				height = size.height;
				break;
			} else if (ratio == CameraUtil.Ratio.R_16x9) {
				width = size.width;
				height = size.height;
			}
		}
	}

	private boolean isNeededCustomSetting(android.hardware.Camera.Size size) {
		// Sets the flags as a side effect: 1280x960 sets isSony4x3 and 800x600 sets isTechno.
		isSony4x3 = size.width == 1280 && size.height == 960;
		isTechno = size.width == 800 && size.height == 600;
		return isTechno || isSony4x3;
	}


	/**
	 * The steps run in order: fps range, default size, profile ratio, then preview size. Both
	 * getPrevSizeForDefaultVideoSize and getCamcorderProfile rewrite width and height along the
	 * way.
	 */
	private void initCameraParams(android.hardware.Camera camera, int cameraId) {
		if (camera != null) {
			android.hardware.Camera.Parameters parameters = camera.getParameters();

			// Index 0 and index 1 of the range from CameraUtil are used as the minimum and maximum
			// fps.
			int[] s = CameraUtil.getPreferredFpsRange(parameters, FRAME_RATE);
			parameters.setPreviewFpsRange(s[0], s[1]);

			getPrevSizeForDefaultVideoSize(parameters);

			CameraUtil.Ratio ratio = pickPreviewRatio(cameraId);
			android.hardware.Camera.Size previewSize = CameraUtil.pickByRatio(
					parameters.getSupportedPreviewSizes(), ratio);

			// When either custom-size flag is set, the size chosen earlier is kept instead of the
			// ratio-picked size.
			if (!isSony4x3 && !isTechno) {
				width = previewSize.width;
				height = previewSize.height;
			}
			parameters.setPreviewSize(width, height);
			Timber.i("Resolution: %1$dx%2$d", width, height);

			// The view learns about flash support and a second camera before the parameters are
			// applied.
			mCameraView.setCameraOptionsStates(new CameraOptionsStates(CameraUtil.isFlashEnabled(parameters), hasCameraToSwitchTo()));
			setFocusMode(parameters, isVideoMode());
			if (parameters.getSupportedWhiteBalance() != null) {
				parameters.setWhiteBalance(android.hardware.Camera.Parameters.WHITE_BALANCE_AUTO);
			}
			if (parameters.isVideoStabilizationSupported()) {
				parameters.setVideoStabilization(true);
			}
			if (parameters.isAutoExposureLockSupported()) {
				parameters.setAutoExposureLock(false);
			}
			if (parameters.isAutoWhiteBalanceLockSupported()) {
				parameters.setAutoWhiteBalanceLock(false);
			}
			parameters.setRecordingHint(true);

			camera.setParameters(parameters);

			// After the parameters are applied, the size is read back from the parameters object.
			android.hardware.Camera.Size frameSize = parameters.getPreviewSize();
			width = frameSize.width;
			height = frameSize.height;
		}
	}

	/**
	 * Video mode prefers continuous-video focus and otherwise auto. Other modes prefer
	 * continuous-picture focus and otherwise auto. If the list is null or none of these modes is
	 * supported, the focus mode stays unchanged.
	 */
	private void setFocusMode(android.hardware.Camera.Parameters parameters, boolean recordingMode) {
		final List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		if (supportedFocusModes != null) {
			if (recordingMode) {
				if (supportedFocusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				} else if (supportedFocusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
				}
			} else if (supportedFocusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (supportedFocusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
	}


	private CameraUtil.Ratio pickPreviewRatio(int cameraId) {
		CamcorderProfile profile = getCamcorderProfile(cameraId);
		CameraUtil.Ratio ratio = CameraUtil.Ratio.pickRatio(profile.videoFrameWidth, profile.videoFrameHeight);
		if (ratio == null) {
			// fall back to 16:9 when the profile size matches no known ratio
			ratio = CameraUtil.Ratio.R_16x9;
		}
		Timber.i("Ratio: " + ratio.toString());

		return ratio;
	}

	/**
	 * With a 720p profile, width and height rise to at least the profile frame size; for example,
	 * a width of 640 against a profile width of 1280 becomes 1280. Otherwise the QUALITY_HIGH
	 * profile is used, and the custom-size flags adopt its frame size.
	 */
	private CamcorderProfile getCamcorderProfile(int cameraId) {
		CamcorderProfile profile;
		if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
			width = width > profile.videoFrameWidth ? width : profile.videoFrameWidth;
			height = height > profile.videoFrameHeight ? height : profile.videoFrameHeight;
		} else {
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
			if (isSony4x3 || isTechno) {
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
	 * Returns -1 when there are no cameras and 0 when no camera matches the requested facing.
	 * Otherwise it returns the first camera with that facing.
	 */
	private int getCameraId(boolean backCamera) {
		int cameraId = -1;
		int n = android.hardware.Camera.getNumberOfCameras();
		if (n > 0) {
			cameraId = 0;
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			for (int i = 0; i < n; i++) {
				android.hardware.Camera.getCameraInfo(i, info);
				if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK && backCamera) {
					cameraId = i;
					break;
				} else if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT && !backCamera) {
					cameraId = i;
					break;
				}
			}
		}
		return cameraId;
	}

	private VideoConfig createVideoConfig() {
		VideoConfig videoConfig = new VideoConfig.Builder()
				.setMimeType(MIME_TYPE)
				.setFrameRate(FRAME_RATE)
				.setBitRate(BIT_RATE)
				.setIFrameInterval(I_FRAME_INTERVAL)
				.build();
		return videoConfig;
	}

	@Override
	public void switchCamera() {
		releaseCamera();
		pausePreview();
		backCamera = !backCamera;
		openCamera();
		resumePreview();
		if (!backCamera) {
		}
	}

	@Override
	public void setFlashEnabled(boolean enabled) {
		// The requested state is stored even when the method returns early below.
		flashMode = enabled;

		if (!mCameraPreview.isPreviewStarted()) {
			Timber.w(new RuntimeException("called setFlashEnabled before preview started!"));
			return;
		}

		android.hardware.Camera.Parameters parameters = camera == null ? null : camera.getParameters();
		if (parameters != null) {
			List<String> supportedFlashModes = parameters.getSupportedFlashModes();
			if (supportedFlashModes != null) {
				// Torch for on, off for off. An unsupported mode leaves the flash setting
				// unchanged, but the parameters are still applied.
				String flashMode = this.flashMode ?
						android.hardware.Camera.Parameters.FLASH_MODE_TORCH :
						android.hardware.Camera.Parameters.FLASH_MODE_OFF;
				if (supportedFlashModes.contains(flashMode)) {
					parameters.setFlashMode(flashMode);
				}
				camera.setParameters(parameters);
				if (this.flashMode) {
				}
			}
		}
	}

	private boolean hasCameraToSwitchTo() {
		// True only when the device reports more than one camera.
		return android.hardware.Camera.getNumberOfCameras() > 1;
	}

	@Override
	public boolean isEncoding() {
		return renderer != null && renderer.isEncoding();
	}

	public boolean isRecording() {
		return recording;
	}

	@Override
	public boolean isVideoMode() {
		return videoMode == CameraMode.VIDEO;
	}

	private boolean checkAvailableSpace() {
		long bytesAvailable = SystemUtils.getAvailableInternalMemorySizeBytes();
		Timber.d("bytesAvailable: %d", bytesAvailable);
		// A strict comparison. The check also runs after each completed encoding, so the view is
		// warned when free space falls too low.
		boolean isEnough = bytesAvailable > MIN_STORAGE_REQUIRED;
		if (!isEnough) {
			mCameraView.onCameraError(new NoSpaceAvailableException("Not enough space available!"));
		}
		return isEnough;
	}

	private class NormalCameraHandlerListener implements CameraHandlerListener, SurfaceTexture.OnFrameAvailableListener {
		@Override
		public void onSetSurfaceTexture(SurfaceTexture st) {
			Timber.d("onSetSurfaceTexture");
			st.setOnFrameAvailableListener(this);
			try {
				if (camera != null) {
					camera.setPreviewTexture(st);
				}
			} catch (IOException ioe) {
				Timber.e(ioe, "setPreviewTexture failed");
			}
			mCameraPreview.start();
		}

		@Override
		public void onEncodingCompleted(Recording recording) {
			Timber.d("onEncodingCompleted()");
			// Re-enables the controls disabled in recording(true), gives the file to the manager,
			// then checks free space again.
			mCameraView.setButtonsEnabled(true);
			mCameraView.setDeleteEnabled(true);
			mRecordingsManager.onRecorded(recording);
			checkAvailableSpace();
		}

		@Override
		public void onEncodingError(Throwable e) {
			Timber.d("onEncodingError: \n" + e.getMessage());
			// Clears the flag and queues the renderer stop before reporting the error.
			recording(false);
			mCameraView.onCameraError(e);
		}

		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			// With render-when-dirty mode, each camera frame triggers exactly one render.
			mCameraPreview.requestRender();
		}
	}
}
