/*
 * Drives the camera recording screen: it inflates the controls, turns touches on the capture
 * button into start and stop requests for the Camera built in onCreate, and shows the clip counts,
 * delete state and camera options that the camera side pushes back through the CameraView methods.
 * RecordedClipsManager holds the clips, and the delete button works in two taps: the first marks
 * the last clip and the second removes it. Most other controls clear a pending mark before doing
 * anything else. Lifecycle callbacks go to the listener given through
 * setCameraViewLifecycleListener, and onDestroy is sent only once onAction has begun leaving the
 * screen.
 */
package com.torrozo.videoeditor.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.fragments.ActionFragment;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.IAndroidComponentLifecycleListener;
import com.torrozo.videoeditor.transcoding.NoResourcesForCreateCodecException;
import com.torrozo.videoeditor.tutorial.CameraTutorialHelper;
import com.torrozo.videoeditor.util.DialogUtil;
import com.torrozo.videoeditor.util.FileUtil;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.util.NoSpaceAvailableException;
import com.torrozo.videoeditor.util.SystemUtils;
import com.torrozo.videoeditor.util.TimeCounter;
import com.torrozo.videoeditor.view.CameraControlButton;
import com.torrozo.videoeditor.view.TimeTextView;

import timber.log.Timber;

/**
 * This class is responsible on UI of camera screen.
 * Implementation of camera controlling is delegated to {@link Camera}.
 */
public abstract class BaseCameraFragment extends ActionFragment implements
        CameraView, View.OnTouchListener {

    /*
     * The minimum available space which is needed for video recording.
     * Unit is bytes.
     */
    private static final long MIN_STORAGE_REQUIRED = 10 * 1024 * 1024;

    /**
     * Created in onCreate with this fragment as its CameraView; every recording request and
     * recording-state check goes through it.
     */
    protected Camera mCamera;
    /**
     * Click listener that first clears a pending delete mark; the subclass action in onClick()
     * runs only when no clip was marked, so with a mark pending the first tap just unmarks.
     */
    protected abstract class ProgressRestorer implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!restoreLastPart()) {
                onClick();
            }
        }

        public abstract void onClick();
    }

    /**
     * Set in init, which must run before onCreate because onCreate hands this instance to the new
     * Camera.
     */
    private RecordedClipsManager mRecordedClipsManager;
    private CameraTutorialHelper mCameraTutorialHelper;

    private View mCloseButton;
    private FrameLayout mCameraPreviewContainer;
    private View mSwitchCameraButton;
    private CameraControlButton mFlashButton;
    private View mNextButton;
    private DrawingView mDrawingView;
    private TextView mClipsNumTextView;
    private CameraControlButton mDeleteButton;
    private ImageView mCaptureVideoButton;
    private ImageView mCaptureVideoButtonInner;
    private Animation mCaptureVideoButtonInnerAnimation;

    private IAndroidComponentLifecycleListener mLifecycleListener;
    /**
     * Shows recording time in the view set in onCreateView; it is started and stopped together
     * with recording, and its last record is dropped when a clip is deleted.
     */
    private TimeCounter mTimeCounter;
    /**
     * Stays null until the camera side calls setCameraOptionsStates; while null, setButtonsEnabled
     * keeps flash and switch hidden.
     */
    private CameraOptionsStates mCameraOptionsStates;

    /**
     * Stays 0 until set, and then the touch timing checks in onTouch never block anything, since a
     * time difference is never below 0.
     */
    private int mMinRecordingLenMs;

    private MediaActionSound mActionSound = new MediaActionSound();

    private View shutterIndicator;

    /**
     * Uptime of the last handled ACTION_DOWN, stored after the start or stop work finished;
     * onTouch uses it both to drop quick repeat presses and to tell a tap from a hold.
     */
    private long actionDownTime;

    /**
     * Set by onAction and reset in onCreate; onStop reads it to decide whether the lifecycle
     * listener also gets onDestroy.
     */
    private boolean isLeavingFragment;
    /**
     * Boolean argument read in onBackPressed; when true, leaving goes forward with
     * ACTION_FRAGMENT_NEXT instead of ACTION_FRAGMENT_BACK.
     */
    public static final String KEY_OPENED_FROM_EDIT_SCREEN = "opened_from_edit_screen";

    protected void init(Context context, ActionListener actionListener, Bundle args) {
        setArguments(args);
        mRecordedClipsManager = new RecordedClipsManager(FileUtil.getWorkFolder(context));
        setActionListener(actionListener);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCameraTutorialHelper = getCameraTutorialHelper();
        mCamera = new Camera(this, mRecordedClipsManager, mCameraTutorialHelper);
        mTimeCounter = new TimeCounter();
        isLeavingFragment = false;
    }

    /**
     * Inflates the camera screen and wires up its controls.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_camera_video, container, false);

        // Uses the helper made in onCreate, so onCreate must have run before the view is inflated.
        mCameraTutorialHelper.init((ViewGroup) view, getContext());

        shutterIndicator = view.findViewById(R.id.shutter_indicator);

        mCloseButton = view.findViewById(R.id.close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and Next are ignored while a clip is being recorded.
                if (mCamera.isRecording()) {
                    return;
                }
                onCloseClicked();
            }
        });

        mNextButton = view.findViewById(R.id.next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera.isRecording()) {
                    return;
                }
                saveVideos();
            }
        });

        mCaptureVideoButton = (ImageView) view.findViewById(R.id.capture_video);
        // This fragment's onTouch handles the capture button, so recording depends on press timing
        // rather than on clicks.
        mCaptureVideoButton.setOnTouchListener(BaseCameraFragment.this);

        mCaptureVideoButtonInnerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.camera_btn_pulsation);
        mCaptureVideoButtonInner = (ImageView) view.findViewById(R.id.capture_video_inner);

        view.findViewById(R.id.capture_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap around the capture button only clears a pending delete mark.
                restoreLastPart();
            }
        });

        mClipsNumTextView = (TextView) view.findViewById(R.id.clips_num);

        mTimeCounter.setTimeView((TimeTextView) view.findViewById(R.id.time_tv));

        mDeleteButton = (CameraControlButton) view.findViewById(R.id.delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteButtonClick();
            }
        });

        mFlashButton = (CameraControlButton) view.findViewById(R.id.flash_mode);
        mFlashButton.setOnClickListener(new ProgressRestorer() {
            @Override
            public void onClick() {
                // The checked state is flipped first and then read back, so the camera always gets
                // the state the button now shows.
                mFlashButton.setChecked(!mFlashButton.isChecked());
                mCamera.setFlashEnabled(mFlashButton.isChecked());
            }
        });

        mSwitchCameraButton = view.findViewById(R.id.switch_camera);
        mSwitchCameraButton.setOnClickListener(new ProgressRestorer() {
            @Override
            public void onClick() {
                if (mCamera.isRecording()) {
                    return;
                }
                mCamera.switchCamera();
            }
        });

        mCameraPreviewContainer = (FrameLayout) view.findViewById(R.id.camera_preview_container);
        mDrawingView = (DrawingView) view.findViewById(R.id.drawing_surface);
        // Returning false passes every touch on to the drawing view's own handling.
        mDrawingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Must run after all the views above are found, since it writes to the clip counter, the
        // delete button and the Next button.
        handleVideoDraft();

        mRecordedClipsManager.setClipsNumberChangeListener(new RecordedClipsManager.ClipsNumberChangeListener() {
            @Override
            public void onClipsNumberChanged(final int num) {
                // The count is read from the manager on the UI thread, and the passed num is not
                // used; the views can only be changed on that thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateClipCounter(mRecordedClipsManager.getNumOfClipsRecorded());
                    }
                });
            }
        });

        Logger.logContentView("Camera");

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCamera.viewInitialized();

        if (mCameraTutorialHelper != null) {
            // The tutorial gets the total clip count, including clips from an earlier draft and
            // not only this session's.
            mCameraTutorialHelper.showNormalCameraTutorial(mRecordedClipsManager.getNumOfClipsRecorded());
        }
    }

    @Override
    public void onStart() {
        Timber.d("onStart()");
        super.onStart();
        // Needs setCameraViewLifecycleListener to have been called before onStart; the listener is
        // used without a null check here and in the other lifecycle methods.
        mLifecycleListener.onStart();
    }

    /**
     * Hides the controls and notifies the lifecycle listener that the screen is resumed.
     */
    @Override
    public void onResume() {
        Timber.d("onResume()");
        super.onResume();
        // Controls stay hidden after a resume until setCameraOptionsStates shows them again.
        setButtonsEnabled(false);
        mLifecycleListener.onResume();
    }

    /**
     * Stops any ongoing recording and notifies the lifecycle listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause()");
        // Called whether or not a clip is being recorded, so the camera gets a stop request and
        // any pending delete mark is cleared on every pause.
        stopRecording();
        mLifecycleListener.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop()");
        mLifecycleListener.onStop();
        // Only a departure started through onAction makes the stop final; a plain trip to the
        // background keeps the camera side alive for onStart.
        if (isLeavingFragment) {
            mLifecycleListener.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy()");
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        // Returns the base class name, so every subclass reports the same tag.
        return BaseCameraFragment.class.getSimpleName();
    }

    @Override
    public boolean onBackPressed() {
        // Missing arguments count as not opened from the edit screen.
        boolean openedFromEditScreen = getArguments() == null ? false : getArguments().getBoolean(KEY_OPENED_FROM_EDIT_SCREEN);
        // Only clips from the current session matter; with none, the screen closes at once without
        // a dialog.
        if (mRecordedClipsManager.getNumOfClipsRecordedInCurrSession() == 0) {
            if (openedFromEditScreen) {
                onAction(ActionId.ACTION_FRAGMENT_NEXT);
            } else {
                onAction(ActionId.ACTION_FRAGMENT_BACK);
            }
        } else {
            // show dialog regarding that going back will delete all videos
            if (openedFromEditScreen) {
                DialogUtil.confirm(getContext(), -1, R.string.ok,
                        R.string.cancel, R.string.lost_videos_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int result) {
                        if (result == DialogInterface.BUTTON_POSITIVE) {
                            onAction(ActionId.ACTION_FRAGMENT_NEXT);
                        }
                    }
                });
            } else {
                DialogUtil.confirm(getContext(), -1, R.string.ok,
                        R.string.cancel, R.string.lost_videos_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int result) {
                        if (result == DialogInterface.BUTTON_POSITIVE) {
                            onAction(ActionId.ACTION_FRAGMENT_BACK);
                        }
                    }
                });
            }
        }
        // Back is always consumed here, including when the dialog is cancelled.
        return true;
    }

    @Override
    public void setButtonsEnabled(boolean enable) {
        Timber.d("setButtonsEnabled: " + enable);
        // INVISIBLE keeps the button's space in the layout, while setNextVisibility may use GONE.
        mCloseButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (enable) {
            setNextVisibility();
        } else {
            mNextButton.setVisibility(View.INVISIBLE);
        }

        // Flash and switch show only when both the caller enables them and the camera options
        // allow them; with no options known yet they stay hidden.
        boolean flashEnabled = mCameraOptionsStates == null ? false : mCameraOptionsStates.isFlashEnabled();
        mFlashButton.setVisibility(enable && flashEnabled ? View.VISIBLE : View.INVISIBLE);

        boolean switchEnabled = mCameraOptionsStates == null ? false : mCameraOptionsStates.isSwitchEnabled();
        mSwitchCameraButton.setVisibility(enable && switchEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCameraViewLifecycleListener(IAndroidComponentLifecycleListener lifecycleListener) {
        mLifecycleListener = lifecycleListener;
    }

    @Override
    public void onZeroLengthVideoRecorded() {
        Timber.d("onZeroLengthVideoRecorded()");
        // The clip is deleted on the UI thread because deleting updates the counter and the
        // buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Timber.d("deleteLastClip()");
                deleteLastClip();
            }
        });
    }

    @Override
    public void setDeleteEnabled(boolean deleteEnabled) {
        mDeleteButton.setEnabled(deleteEnabled);
    }

    @Override
    public void onCameraError(Throwable e) {
        showCameraErrorDialog(e);
    }

    @Override
    public void setCameraOptionsStates(CameraOptionsStates cameraOptionsStates) {
        mCameraOptionsStates = cameraOptionsStates;
        // The flash button is unchecked before the buttons are shown, so each new set of options
        // starts with flash off in the UI.
        resetButtonsState();
        setButtonsEnabled(true);
    }

    @Override
    public void addNewCameraVideoPreview(View videoPreview) {
        // Removes any earlier preview first, so the container holds just the new one.
        mCameraPreviewContainer.removeAllViews();
        mCameraPreviewContainer.addView(videoPreview, 0);
    }

    @Override
    public DrawingView getDrawingView() {
        return mDrawingView;
    }

    @Override
    public void setMinRecordingLenMs(int len) {
        mMinRecordingLenMs = len;
    }

    /**
     * Starts or stops recording unless the last part was just restored or,
     * when starting, the camera is still encoding.
     *
     * @return true if the recording request was passed to the camera
     */
    private boolean handleRecordVideo(boolean recording) {
        // Runs first, so a pending delete mark is always cleared even when the request is then
        // refused.
        final boolean isLastPartAlreadyRestored = restoreLastPart();
        Timber.d("restore last part = %b, camera is encoding = %b", isLastPartAlreadyRestored, mCamera.isEncoding());
        // A start is refused while the camera is still encoding; a stop is refused only when a
        // mark was cleared, which is why stopRecording calls this twice.
        if (isLastPartAlreadyRestored || (recording && mCamera.isEncoding())) {
            return false;
        } else {
            mCamera.recording(recording);
            return true;
        }
    }

    private void handleVideoDraft() {
        // Recreates the clips manager from the work folder if init did not set one.
        if (mRecordedClipsManager == null) {
            Exception e = new Exception("Avoided NullPointerException BaseCameraFragment.handleVideoDraft()! Check code!");
            Timber.w(e, "Avoided NullPointerException #413! Check code!");
            mRecordedClipsManager = new RecordedClipsManager(FileUtil.getWorkFolder(getActivity()));
        }
        updateClipCounter(mRecordedClipsManager.getNumOfClipsRecorded());
        // With no clips saved, the work folder is prepared and delete is turned off; clips left
        // from an earlier draft turn delete on.
        if (mRecordedClipsManager.getNumOfClipsRecorded() == 0) {
            FileUtil.prepareWorkFolder(activity);
            setDeleteEnabled(false);
            mDeleteButton.setChecked(false);
        } else {
            setDeleteEnabled(true);
        }
        // Next depends on this session's clips only, so draft clips alone leave it hidden.
        setNextVisibility();
    }

    /**
     * Shows the given number of recorded clips.
     */
    private void updateClipCounter(int numOfClips) {
        mClipsNumTextView.setText(String.valueOf(numOfClips));
    }

    private void handleDeleteButtonClick() {
        // Second tap: the clip marked by the first tap is deleted.
        if (mRecordedClipsManager.isLastPartMarked()) {
            deleteLastClip();
        } else {
            mRecordedClipsManager.setLastPartMarked(true);
            mDeleteButton.setChecked(true);
        }
    }

    private void deleteLastClip() {
        // Every piece of state that tracks the last clip is updated in turn: the manager's files,
        // the Camera's current clip, the timer and then the controls, so that the counter, Next
        // and Delete match the new count.
        mRecordedClipsManager.removeLastPart();
        mCamera.removeLastRecording();
        mTimeCounter.removeLastRecord();
        updateClipCounter(mRecordedClipsManager.getNumOfClipsRecorded());
        setNextVisibility();
        setDeleteEnabled(mRecordedClipsManager.getNumOfClipsRecorded() > 0);
        mDeleteButton.setChecked(false);
    }

    /**
     * Restore last record. It is used {@link #handleRecordVideo(boolean)}
     */
    private boolean restoreLastPart() {
        // Returns true only when a mark was actually cleared, and callers take that as a sign to
        // skip their own action.
        if (mRecordedClipsManager.isLastPartMarked()) {
            mRecordedClipsManager.setLastPartMarked(false);
            mDeleteButton.setChecked(false);

            return true;
        }
        return false;
    }

    private void setNextVisibility() {
        // For example, 2 clips from a draft with 0 clips this session gives GONE.
        mNextButton.setVisibility(mRecordedClipsManager.getNumOfClipsRecordedInCurrSession() > 0
                ? View.VISIBLE : View.GONE);
    }

    protected void showStartCameraErrorDialog(Throwable e) {
        DialogUtil.alert(getContext(),
                R.string.error_occurred, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private void showCameraErrorDialog(Throwable e) {
        // The fully qualified name matches the platform camera2 exception, not this package's
        // CameraAccessException, which falls to the generic branch.
        if (e instanceof android.hardware.camera2.CameraAccessException) {
            DialogUtil.alert(getContext(),
                    R.string.camera_unavailable, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both camera-unavailable cases close the whole activity when the
                            // dialog is confirmed.
                            activity.finish();
                        }
                    });
        } else if (e instanceof NoResourcesForCreateCodecException) {
            DialogUtil.alert(getContext(),
                    R.string.camera_unavailable, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
        } else if (e instanceof NoSpaceAvailableException) {
            DialogUtil.alert(getContext(),
                    R.string.not_enough_memory, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After a storage error the close button is shown again so the user
                            // can leave.
                            mCloseButton.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            DialogUtil.alert(getContext(),
                    R.string.error_occurred, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    private void animateCaptureBtn() {
        // The button grows to 1.3 times its size over 200 ms while the inner image pulses;
        // stopAnimateCaptureBtn reverses both.
        mCaptureVideoButton.animate().scaleX(1.3f).scaleY(1.3f).setDuration(200);
        mCaptureVideoButtonInner.setSelected(true);
        mCaptureVideoButtonInner.startAnimation(mCaptureVideoButtonInnerAnimation);
    }

    private void stopAnimateCaptureBtn() {
        mCaptureVideoButtonInner.setSelected(false);
        mCaptureVideoButtonInner.clearAnimation();
        mCaptureVideoButton.animate().scaleX(1).scaleY(1).setDuration(200);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Example with mMinRecordingLenMs 500: a press at 1000 ms starts recording, and a
                // further press at 1200 ms is ignored. A press at 2000 ms stops it. actionDownTime
                // starts at 0 and uptime counts from boot, so the first press normally passes.
                long downTime = SystemClock.uptimeMillis();
                boolean isRecordingAlready = mCamera.isRecording();
                // ignore touches that come too soon after the previous handled one
                if (downTime - actionDownTime < mMinRecordingLenMs) {
                    return true;
                }
                Timber.d("action down, camera is recording = %b", isRecordingAlready);
                if (isRecordingAlready) {
                    Timber.d("stop from down");
                    stopRecording();
                } else {
                    startRecording();
                }
                actionDownTime = SystemClock.uptimeMillis();
                Timber.d("action DOWN, handled in %d ms", actionDownTime - downTime);
                // Returning true on DOWN is what lets this view get the later UP event of the same
                // gesture.
                return true;
            }
            case MotionEvent.ACTION_UP:
                long upTime = SystemClock.uptimeMillis();
                boolean isRecordingAlready = mCamera.isRecording();
                Timber.d("action up, click = %b, is camera recording = %b", (upTime - actionDownTime) < mMinRecordingLenMs, isRecordingAlready);
                Timber.d("action up, clicktime = %d", (upTime - actionDownTime));
                // Release under the minimum counts as a tap: with a start at 1000 ms and a release
                // at 1300 ms recording continues until the next press. A release at 2500 ms counts
                // as a hold and stops it.
                if (upTime - actionDownTime < mMinRecordingLenMs) {
                    return true;
                }
                if (isRecordingAlready) {
                    Timber.d("stop from up");
                    stopRecording();
                }
                Timber.d("action UP, handled in %d ms", SystemClock.uptimeMillis() - upTime);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancelled gestures are consumed without stopping the recording; other actions
                // such as moves return false.
                return true;
        }
        return false;
    }

    private void startRecording() {
        // On too little space an error dialog is shown and neither the animation nor the timer
        // starts.
        if (!checkAvailableSpace()) {
            return;
        }
        // May be refused because a delete mark was pending (the press only unmarks) or because the
        // camera is still encoding.
        boolean started = handleRecordVideo(true);
        Timber.d("startRecording = %b ", started);
        if (!started) {
            return;
        }
        // visual effect used to show user that recording started
        animateCaptureBtn();
        mTimeCounter.start();
    }

    private void stopRecording() {
        boolean stopped = handleRecordVideo(false);
        if (!stopped) {
            // The first call only cleared a pending delete mark, so the stop is passed on now.
            stopped = handleRecordVideo(false);
        }
        Timber.d("stopRecording = %b ", stopped);
        // The animation and timer are stopped even when the camera refused the stop.
        stopAnimateCaptureBtn();
        mTimeCounter.stop();
    }

    private void resetButtonsState() {
        mFlashButton.setChecked(false);
    }

    private void onCloseClicked() {
        // Close behaves exactly like the back key, including the confirm dialog.
        onBackPressed();
    }

    @Override
    public void onAction(ActionId actionId) {
        super.onAction(actionId);
        // Marks the departure after the action is handled, so the next onStop also sends onDestroy
        // to the lifecycle listener.
        isLeavingFragment = true;
    }

    private void saveVideos() {
        if (mRecordedClipsManager.getNumOfClipsRecordedInCurrSession() == 0) {
            // Nothing to save
            onAction(ActionId.ACTION_FRAGMENT_NEXT);
        } else {
            // The camera side is paused while saving; it is resumed only on a save error, and on
            // success the screen moves on. Other action ids are ignored.
            mLifecycleListener.onPause();
            ActionListener actionListener = new ActionListener() {
                @Override
                public void onAction(ActionId id) {
                    if (id == ActionId.RECORDED_CLIPS_MANAGER_VIDEOS_SAVED) {
                        BaseCameraFragment.this.onAction(ActionId.ACTION_FRAGMENT_NEXT);
                    } else if (id == ActionId.RECORDED_CLIPS_MANAGER_ERROR_ON_SAVING_VIDEOS) {
                        mLifecycleListener.onResume();
                    }
                }
            };
            mRecordedClipsManager.saveVideos(actionListener, this);
        }
    }

    private boolean checkAvailableSpace() {
        final long bytesAvailable = SystemUtils.getAvailableInternalMemorySizeBytes();
        Timber.d("bytesAvailable: %d", bytesAvailable);
        // Strictly greater is needed: exactly 10,485,760 bytes (10 MiB) free counts as not enough.
        final boolean enoughSpace = bytesAvailable > MIN_STORAGE_REQUIRED;
        if (!enoughSpace) {
            onCameraError(new NoSpaceAvailableException("Not enough space available!"));
        }
        return enoughSpace;
    }

    private CameraTutorialHelper getCameraTutorialHelper() {
        return new CameraTutorialHelper();
    }
}
