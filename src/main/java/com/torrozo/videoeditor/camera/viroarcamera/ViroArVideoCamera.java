/*
 * Runs an AR video camera mode on ViroCore's ARCore view. It builds a scene with a crosshair that
 * follows hit-tested surfaces. The user can place up to two selectable 3D models at the crosshair,
 * rotate and pinch them, throw them onto a trash container to delete them, and record the rendered
 * view to video. setViroView has to run first, because it creates the model list and wires the
 * selector, trash and touch listeners. A successful Viro startup then builds the scene, and
 * tracking callbacks and hit tests move a status value that gates model placement and drives the
 * HUD and crosshair. The shared state is the recording flag, the list of placed models and a pool
 * of single-bit light masks that each model borrows and returns on deletion.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.camera.CameraController;
import com.torrozo.videoeditor.camera.CameraMode;
import com.torrozo.videoeditor.camera.CameraOptionsStates;
import com.torrozo.videoeditor.camera.CameraVideoPreview;
import com.torrozo.videoeditor.camera.CameraView;
import com.torrozo.videoeditor.camera.Recording;
import com.torrozo.videoeditor.camera.RecordingsManager;
import com.torrozo.videoeditor.camera.viroarcamera.models.ViroArModel;
import com.torrozo.videoeditor.tutorial.CameraTutorialHelper;
import com.torrozo.videoeditor.util.FileUtil;
import com.torrozo.videoeditor.util.NoSpaceAvailableException;
import com.torrozo.videoeditor.util.SystemUtils;
import com.viro.core.ARAnchor;
import com.viro.core.ARHitTestListener;
import com.viro.core.ARHitTestResult;
import com.viro.core.ARNode;
import com.viro.core.ARScene;
import com.viro.core.AmbientLight;
import com.viro.core.Animation;
import com.viro.core.AnimationTimingFunction;
import com.viro.core.AnimationTransaction;
import com.viro.core.AsyncObject3DListener;
import com.viro.core.ClickListener;
import com.viro.core.ClickState;
import com.viro.core.DragListener;
import com.viro.core.GesturePinchListener;
import com.viro.core.GestureRotateListener;
import com.viro.core.Material;
import com.viro.core.Node;
import com.viro.core.Object3D;
import com.viro.core.PinchState;
import com.viro.core.RotateState;
import com.viro.core.Spotlight;
import com.viro.core.Surface;
import com.viro.core.Texture;
import com.viro.core.Vector;
import com.viro.core.ViroMediaRecorder;
import com.viro.core.ViroViewARCore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import timber.log.Timber;

public class ViroArVideoCamera implements CameraController, ViroViewARCore.StartupListener, TrashContainerListener {

    private static final int MIN_RECORDING_LEN_MS = 500;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; checkAvailableSpace needs strictly more free space than
     * this.
     */
    private static final long MIN_STORAGE_REQUIRED = 10 * 1024 * 1024; // 10MB
    /**
     * Cap on placed models: reaching it hides the crosshair and disables the model list, and
     * addModel refuses any further model.
     */
    private static final int MAX_MODELS_ALLOWED = 2;


    /**
     * Advanced by onTrackingInitialized and by each crosshair hit test; only SURFACE_FOUND lets
     * init3DModel place a model.
     */
    private enum TRACK_STATUS {
        FINDING_SURFACE,
        SURFACE_NOT_FOUND,
        SURFACE_FOUND
    }

    /**
     * volatile, so a write made in recording() is visible to reads on any thread, such as the
     * checks in showArIndicator and showCrosshair.
     */
    private volatile boolean recording = false;
    private CameraView mCameraView;
    private CameraTutorialHelper mCameraTutorialHelper;
    private RecordingsManager mRecordingsManager;
    private LoadingMessageCallback mLoadingMessageCallback;

    /**
     * Starts as SURFACE_NOT_FOUND; because setTrackingStatus reacts only to changes, the first
     * onTrackingInitialized is what triggers the HUD update and the hit-test listener
     * registration.
     */
    private TRACK_STATUS mStatus = TRACK_STATUS.SURFACE_NOT_FOUND;
    /**
     * Stays null until setViroView creates it; updateUIHud, showCrosshair and addModel all
     * dereference it.
     */
    private List<ArModel3D> m3dObjects = null;


    private ViroViewARCore mViroView;
    private ARScene mArScene;
    /**
     * Root node of the model currently pressed, set on CLICK_DOWN and cleared on CLICK_UP;
     * onThrowToContainer deletes whatever it holds at that moment.
     */
    private Node mCurrentDragging3dObject = null;
    /**
     * Null until the crosshair asset finishes loading; init3DModel reads its live position and
     * rotation, so placing a model expects it to be loaded.
     */
    private Node mCrosshairModel = null;

    private AmbientLight mMainLight = null;
    /**
     * Pool of free single-bit masks, 2 up to 2^30, lent one per placed model and returned on
     * deletion; bit 1 stays reserved for the ambient light and shared nodes.
     */
    private Queue<Integer> mBitMasksQueue;
    /**
     * Created once, on the first tracking status change, and registered as the camera hit-test
     * listener.
     */
    private ARHitTestListenerCrossHair mCrossHairHitTest = null;

    public ViroArVideoCamera(CameraView cameraView, RecordingsManager recordingsManager,
                             CameraTutorialHelper tutorialHelper) {
        mCameraView = cameraView;
        mRecordingsManager = recordingsManager;
        mCameraTutorialHelper = tutorialHelper;
        mBitMasksQueue = generateBitMasksQueue();
    }

    /**
     * Wires the listeners that belong to the view and creates the placed-model list, so it must
     * run before the scene starts reporting tracking.
     */
    public void setViroView(ViroViewARCore viroView) {
        m3dObjects = new ArrayList<>();
        mViroView = viroView;
        mLoadingMessageCallback = mCameraView.getArLoadingMessageCallback();
        mCameraView.getArModelSelector().setSelectorListener(new ArModelSelectorListener() {
            @Override
            public void onModelSelected(ViroArModel which) {
                Timber.d("onModelSelected: " + which.getModelName());
                addModel(which);
            }
        });

        ITrashContainerView tcv = mCameraView.getTrashContainerView();
        tcv.setListener(this);
        // Each touch on the AR view is forwarded to the trash container so it can tell when a
        // pressed model is thrown into it; returning false leaves the event unconsumed, so Viro's
        // own gesture handling still gets it.
        mViroView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tcv.checkEvent(event);
                return false;
            }
        });
    }

    public void onResume() {
        mCameraView.setCameraOptionsStates(new CameraOptionsStates(false, false));
    }

    public void onDestroy() {
        if (mCameraTutorialHelper != null) {
            mCameraTutorialHelper.hideArCameraTutorial();
        }
    }

    @Deprecated
    @Override
    public void setCameraPreview(CameraVideoPreview cameraPreview) {
        // not implemented
    }

    @Override
    public void switchCamera() {
        // not implemented
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        // not implemented
    }

    @Override
    public boolean isEncoding() {
        return false;
    }

    @Override
    public CameraMode getCurrentMode() {
        return CameraMode.VIRO_AR_VIDEO;
    }

    @Override
    public int getMinRecordingLenMs() {
        return MIN_RECORDING_LEN_MS;
    }

    /**
     * Starts or stops Viro's recorder. A call with the state already in force returns early, so
     * the recorder is never started twice or stopped twice in a row. Buttons are disabled on start
     * and re-enabled only when the stop callback succeeds or an error arrives.
     */
    @Override
    public void recording(boolean recording) {

        if (this.recording == recording) {
            // no change
            return;
        }

        Timber.d("recording: %b", recording);

        this.recording = recording;
        if (recording) {
            mCameraView.setButtonsEnabled(false);
            mCameraView.setDeleteEnabled(false);
        }

        if (recording) {
            // The flag set above already forces showCrosshair to hide the crosshair, and it stays
            // hidden until a stop or error path shows it again.
            showCrosshair(false);
            // start recording
            // Configure audio settings
            mViroView.getRecorder().configureAudioInput(128000, 44100, 3);
            // The generated file name has its ".mp4" suffix stripped before it is handed to the
            // recorder.
            mViroView.getRecorder().startRecordingAsync(FileUtil.createSteyVideoName().replace(".mp4", ""), true,
                    new ViroMediaRecorder.RecordingErrorListener() {
                        @Override
                        public void onRecordingFailed(ViroMediaRecorder.Error error) {
                            Timber.e(new Exception("onRecordingFailed: " + error.toString()));
                            onRecordingError(error);
                        }
                    });

        } else {
            // stop recording
            mViroView.getRecorder().stopRecordingAsync(new ViroMediaRecorder.VideoRecordingFinishListener() {
                @Override
                public void onSuccess(String path) {
                    Timber.d("onTaskSucceeded: " + path);
                    mCameraView.setButtonsEnabled(true);
                    mCameraView.setDeleteEnabled(true);
                    // The saved recording takes the AR view's current height and width in pixels
                    // as its dimensions.
                    Recording recordingItem = Recording.newVideoRecording(path);
                    Timber.d("ViroView h: %d ; w: %d", mViroView.getHeight(), mViroView.getWidth());
                    recordingItem.setHeight(mViroView.getHeight());
                    recordingItem.setWidth(mViroView.getWidth());
                    mRecordingsManager.onRecorded(recordingItem);
                    // After each saved clip the free space is checked again, so the user is warned
                    // as storage runs low.
                    checkAvailableSpace();
                    showCrosshair(true);
                }

                @Override
                public void onError(ViroMediaRecorder.Error error) {
                    Timber.e(new Exception("onTaskFailed: " + error.toString()));
                    onRecordingError(error);
                }
            });
        }
    }

    /**
     * Shared failure path for start and stop errors. It reports the error, passes null to the
     * recordings manager in place of a recording, and restores the buttons and crosshair just as
     * the success path does.
     */
    private void onRecordingError(ViroMediaRecorder.Error error) {
        mCameraView.onCameraError(new Exception(error.toString()));
        mRecordingsManager.onRecorded(null);
        mCameraView.setButtonsEnabled(true);
        mCameraView.setDeleteEnabled(true);
        showCrosshair(true);
    }

    @Override
    public void zeroLengthVideo() {
        mCameraView.onZeroLengthVideoRecorded();
    }

    /**
     * Checks that there is more than 10MB available internal storage.
     *
     * @return true if more than 10MB internal storage is available, false otherwise.
     */
    private boolean checkAvailableSpace() {
        long bytesAvailable = SystemUtils.getAvailableInternalMemorySizeBytes();
        Timber.d("bytesAvailable: %d", bytesAvailable);
        // Strictly greater: exactly 10,485,760 free bytes counts as no space and raises
        // NoSpaceAvailableException through the camera view.
        boolean hasSpace = bytesAvailable > MIN_STORAGE_REQUIRED;
        if (!hasSpace) {
            mCameraView.onCameraError(new NoSpaceAvailableException("Not enough space available!"));
        }
        return hasSpace;
    }


    @Override
    public void onMovedIntoContainer() {
        // not implemented

    }

    @Override
    public void onMovedOutOfContainer() {
        // not implemented

    }

    /**
     * Called by the trash container when a pressed model is thrown into it; if nothing is pressed,
     * deleteModel finds no match and only marks the tutorial steps.
     */
    @Override
    public void onThrowToContainer() {
        Timber.d("Delete model");
        deleteModel(mCurrentDragging3dObject);
    }

    /**
     * The scene is built only after Viro reports a successful startup.
     */
    @Override
    public void onSuccess() {
        onRendererStart();
    }

    @Override
    public void onFailure(ViroViewARCore.StartupError startupError, String details) {
        mCameraView.onCameraError(new Exception(startupError.toString() + " : " + details));
    }

    /**
     * Builds a fresh scene with an ambient light, the crosshair and the tracking listener, then
     * hands it to the view. The light's influence mask 1 matches the receiving mask given to the
     * crosshair, the indicators and the models, and stays out of the per-model mask pool.
     */
    public void onRendererStart() {
        mArScene = new ARScene();
        mMainLight = new AmbientLight(-1, 1000);
        mMainLight.setInfluenceBitMask(1);
        mArScene.getRootNode().addLight(mMainLight);
        initARCrossHair(mArScene);
        mArScene.setListener(new ARSceneListener());
        mViroView.setScene(mArScene);
    }

    /**
     * Loads the crosshair asset once. The guard checks mCrosshairModel, which is assigned only in
     * the load callback, so the field stays null while loading is in progress.
     */
    private void initARCrossHair(ARScene scene) {
        if (mCrosshairModel == null) {
            Object3D crossHairModel = new Object3D();
            scene.getRootNode().addChildNode(crossHairModel);
            crossHairModel.loadModel(Uri.parse("file:///android_asset/tracking_1.vrx"), Object3D.Type.FBX,
                    new AsyncObject3DListener() {

                        @Override
                        public void onObject3DLoaded(Object3D object3D, Object3D.Type type) {
                            mCrosshairModel = object3D;
                            // Starts invisible; showCrosshair makes it visible once a surface is
                            // found.
                            mCrosshairModel.setOpacity(0);
                            mCrosshairModel.setScale(new Vector(0.175, 0.175, 0.175));
                            mCrosshairModel.setLightReceivingBitMask(1);
                            mCrosshairModel.setShadowCastingBitMask(1);
                        }

                        @Override
                        public void onObject3DFailed(String error) {
                            Timber.e(new Exception(" Model load failed : " + error));
                        }
                    }
            );
        }
    }

    /**
     * Only tracking initialization is handled: it moves the status to FINDING_SURFACE, which shows
     * the find-surface hint and registers the crosshair hit-test listener.
     */
    protected class ARSceneListener implements ARScene.Listener {

        @Override
        public void onTrackingInitialized() {

            setTrackingStatus(TRACK_STATUS.FINDING_SURFACE);
        }

        @Override
        public void onAmbientLightUpdate(float lightIntensity, float colorTemperature) {
            // not implemented
        }

        @Override
        public void onAnchorFound(ARAnchor anchor, ARNode arNode) {
            // not implemented
        }

        @Override
        public void onAnchorUpdated(ARAnchor anchor, ARNode arNode) {
            // not implemented
        }

        @Override
        public void onAnchorRemoved(ARAnchor anchor, ARNode arNode) {
            // not implemented
        }
    }

    // Single-bit masks 2, 4, 8, ... up to the highest positive int bit
    private static Queue<Integer> generateBitMasksQueue() {
        Queue<Integer> bitMasksQueue = new ArrayDeque<>(32);
        int val = 2;
        // Trace: it offers 2 and sets val to 4, then offers 4 and sets 8, and so on. At i = 31 it
        // offers 2^30, and 1 << 31 overflows to Integer.MIN_VALUE, which ends the loop. The queue
        // holds 30 masks, 2^1 through 2^30, and never bit 1.
        for (int i = 2; val > 0; i++) {
            bitMasksQueue.offer(val);
            val = 1 << i;
        }
        return bitMasksQueue;
    }

    /**
     * Builds the node tree for one placed model and attaches gesture listeners. The root holds a
     * downward spotlight, a transparent shadow-catching surface, a hidden indicator plane and the
     * asynchronously loaded model, and it is placed at the crosshair. It returns null while no
     * surface is found; nothing is then added to the scene or taken from the pool.
     */
    private ArModel3D init3DModel(ARScene scene, ViroArModel model) {
        // Show nothing if surface is not found
        if (mStatus != TRACK_STATUS.SURFACE_FOUND) {
            return null;
        }

        // Each model gets its own bit mask, so its spot light and shadow don't affect other models
        if (mBitMasksQueue.size() == 0) {
            // An empty pool is refilled with the full set of 30 masks.
            mBitMasksQueue = generateBitMasksQueue();
        }
        // The mask is taken only after the surface check, so a rejected placement does not consume
        // one.
        final int shadowBitMask = mBitMasksQueue.poll();

        // create root node that holds the light, shadow surface, indicator and model
        Node m3dObject = new Node();

        Vector spotlightVector = model.getSpotlightVector();
        Spotlight spotLight = new Spotlight();
        spotLight.setInfluenceBitMask(shadowBitMask);
        spotLight.setPosition(spotlightVector);
        spotLight.setCastsShadow(true);
        // Start and end attenuation distances are both the spotlight's height plus 2; for example,
        // a spotlight vector with y = 1 gives 3 for both.
        spotLight.setAttenuationEndDistance(spotlightVector.y + 2);
        spotLight.setAttenuationStartDistance(spotlightVector.y + 2);

        // Spot light points straight down onto the model
        spotLight.setDirection(new Vector(0, -1, 0));

        spotLight.setIntensity(6000);
        spotLight.setShadowOpacity(0.35f);
        // The spotlight influences only this model's mask. That mask is matched only by the shadow
        // surface's receiving mask and by the model's casting mask, which is set once the model
        // loads.
        m3dObject.addLight(spotLight);

        // Transparent surface under the model that receives its shadow
        Node shadowNode = new Node();
        Surface shadowSurface = new Surface(model.getShadowSurfaceWidth(), model.getShadowSurfaceHeight());
        Material material = new Material();
        material.setShadowMode(Material.ShadowMode.TRANSPARENT);
        material.setLightingModel(Material.LightingModel.LAMBERT);
        shadowSurface.setMaterials(Arrays.asList(material));
        shadowNode.setGeometry(shadowSurface);
        shadowNode.setLightReceivingBitMask(shadowBitMask);
        shadowNode.setPosition(model.getShadowSurfacePosVector());
        // -1.5708 is -π/2 to four places, the same quarter turn about x used for the indicator
        // below, so this plane is turned the same way as the indicator.
        shadowNode.setRotation(new Vector(-1.5708, 0, 0));
        m3dObject.addChildNode(shadowNode);

        // Add an indicator node under model
        Bitmap modelIndicator = bitmapFromAsset("ar_model_indicator.png");
        Texture indicatorTexture = new Texture(modelIndicator, Texture.Format.RGBA8, true, true);
        // Create a material using indicatorTexture
        Material indicatorMaterial = new Material();
        indicatorMaterial.setLightingModel(Material.LightingModel.LAMBERT);
        indicatorMaterial.setDiffuseTexture(indicatorTexture);
        // Create surface
        Surface indicatorSurface = new Surface(20, 20);
        indicatorSurface.setMaterials(Arrays.asList(indicatorMaterial));
        Node indicatorSurfaceNode = new Node();
        indicatorSurfaceNode.setLightReceivingBitMask(1);
        indicatorSurfaceNode.setShadowCastingBitMask(1);
        indicatorSurfaceNode.setPosition(model.getArIndicatorPosVector());
        indicatorSurfaceNode.setRotation(new Vector(-Math.PI / 2, 0, 0));
        indicatorSurfaceNode.setGeometry(indicatorSurface);
        indicatorSurfaceNode.setScale(model.getArIndicatorScaleVector());
        // Hidden until the user interacts with the model
        indicatorSurfaceNode.setOpacity(0);
        m3dObject.addChildNode(indicatorSurfaceNode);

        // load the model asynchronously
        Object3D m3dModel = new Object3D();
        // Loading is asynchronous: the root node is placed and returned right away, while masks,
        // scale, animation, the tutorial step and haptic feedback are applied only when this
        // callback fires.
        m3dModel.loadModel(model.getModelUri(App.getContext()), model.getModelType(), new AsyncObject3DListener() {
            @Override
            public void onObject3DLoaded(Object3D object3D, Object3D.Type type) {
                // Once we're done loading the model, we check if there are any animations attached

                // Attach bit mask values to it, so model can receive light and cast its shadow
                object3D.setLightReceivingBitMask(1);
                object3D.setShadowCastingBitMask(shadowBitMask);

                m3dObject.setOpacity(1);
                m3dObject.setScale(model.getModelScaleVector());

                Set<String> animations = object3D.getAnimationKeys();
                Timber.d("Animations: " + animations.toString());

                // Only the animation named by the model description plays, and it loops; a model
                // without that key stays static.
                if (animations.contains(model.getModelAnimationName())) {
                    Animation modelAnimation = object3D.getAnimation(model.getModelAnimationName());
                    modelAnimation.setLoop(true);
                    modelAnimation.play();
                }

                if (mCameraTutorialHelper != null) {
                    mCameraTutorialHelper.tutorialPassed(CameraTutorialHelper.ArCameraTutorial.CHOOSE_MODEL);
                }
                // FLAG_IGNORE_GLOBAL_SETTING makes the feedback happen even when haptic feedback
                // is turned off system-wide.
                mViroView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }

            @Override
            public void onObject3DFailed(String error) {
                Timber.e(new Exception(" Model load failed : " + error));
            }
        });

        m3dObject.setDragType(Node.DragType.FIXED_TO_WORLD);

        // Rotation works from a snapshot. At ROTATE_START it records the gesture's rotation value
        // and the root's current y Euler angle; each later event sets y to that start angle plus
        // the gesture rotation. Example: a root at 0.5 rad and a gesture at 0.3 give y = 0.8. The
        // tutorial step passes only if the gesture value moved more than 0.2 from its start.
        m3dObject.setGestureRotateListener(new GestureRotateListener() {

            private boolean rotated;
            private float rotationStartVal;
            private float rotateStart;

            @Override
            public void onRotate(int i, Node node, float rotation, RotateState rotateState) {
                if (rotateState == RotateState.ROTATE_START) {
                    rotated = false;
                    rotationStartVal = rotation;
                    rotateStart = m3dObject.getRotationEulerRealtime().y;
                    onStartInteractingWithObject(node);
                } else {
                    if (!rotated && Math.abs(rotation - rotationStartVal) > 0.2) {
                        rotated = true;
                    }
                    if (rotateState == RotateState.ROTATE_END) {
                        Timber.d("ROTATE_END: " + rotated);
                        onEndInteractingWithObject(node);
                        if (mCameraTutorialHelper != null && rotated) {
                            mCameraTutorialHelper.tutorialPassed(CameraTutorialHelper.ArCameraTutorial.ROTATE_MODEL);
                        }
                    }
                    // Also applied on ROTATE_END, after the indicator is hidden, so the final
                    // angle is kept.
                    float totalRotationY = rotateStart + rotation;
                    m3dObject.setRotation(new Vector(0, totalRotationY, 0));
                }
            }

        });

        // At PINCH_START it records the root's current x scale; later events set a uniform scale
        // equal to that times the pinch factor. Example: a start scale of 0.2 and a pinch of 1.5
        // give 0.3 on every axis. The zoom tutorial step needs the factor to move more than 0.2
        // from its starting value.
        m3dObject.setGesturePinchListener(new GesturePinchListener() {
            private float scaleStart;
            private float scaleStartVal;
            private boolean scaled;

            @Override
            public void onPinch(int i, Node node, float scale, PinchState pinchState) {
                if (pinchState == PinchState.PINCH_START) {
                    scaled = false;
                    scaleStartVal = scale;
                    scaleStart = m3dObject.getScaleRealtime().x;
                    onStartInteractingWithObject(node);
                } else {
                    m3dObject.setScale(new Vector(scaleStart * scale, scaleStart * scale, scaleStart * scale));
                    if (!scaled && Math.abs(scaleStartVal - scale) > 0.2) {
                        scaled = true;
                    }
                    if (pinchState == PinchState.PINCH_END) {
                        Timber.d("PINCH_END: " + scaled);
                        onEndInteractingWithObject(node);
                        if (mCameraTutorialHelper != null && scaled) {
                            mCameraTutorialHelper.tutorialPassed(CameraTutorialHelper.ArCameraTutorial.ZOOM_MODEL);
                        }
                    }
                }
            }
        });

        m3dObject.setDragListener(new DragListener() {
            @Override
            public void onDrag(int i, Node node, Vector vector, Vector vector1) {
                // not implemented
            }
        });

        // Press and release bracket an interaction. CLICK_DOWN shows the indicator, marks the node
        // as the one the trash container may delete and shows the container; CLICK_UP reverses all
        // three and counts as a completed drag for the tutorial.
        m3dObject.setClickListener(new ClickListener() {
            @Override
            public void onClick(int i, Node node, Vector vector) {
                // not implemented
            }

            @Override
            public void onClickState(int i, Node node, ClickState clickState, Vector vector) {
                Timber.d("onClickState: %d ; " + node.toString() + " ; " + clickState + " ; " + vector, i);
                if (clickState == ClickState.CLICK_DOWN) {
                    onStartInteractingWithObject(node);
                    mCurrentDragging3dObject = node;
                    mCameraView.showTrashContainerView(true);
                } else if (clickState == ClickState.CLICK_UP) {
                    onEndInteractingWithObject(node);
                    mCurrentDragging3dObject = null;
                    mCameraView.showTrashContainerView(false);
                    if (mCameraTutorialHelper != null) {
                        mCameraTutorialHelper.tutorialPassed(CameraTutorialHelper.ArCameraTutorial.DRAG_MODEL);
                    }
                }
            }
        });

        // add m3dModel to the root node created
        m3dObject.addChildNode(m3dModel);

        // Set object at current position of the cross hair model
        Vector position = mCrosshairModel.getPositionRealtime();
        Vector rotation = mCrosshairModel.getRotationEulerRealtime();
        m3dObject.setPosition(position);
        m3dObject.setRotation(rotation);
        // add m3dObject to the scene graph
        scene.getRootNode().addChildNode(m3dObject);

        // The returned record keeps the mask so deleteModel can give it back to the pool.
        return new ArModel3D(m3dObject, indicatorSurfaceNode, m3dModel, shadowBitMask);
    }

    /**
     * Moves the crosshair to the nearest hit-test result lying between 0.3 and 5 scene units from
     * the camera. It sets the status to SURFACE_FOUND when such a result exists and to
     * FINDING_SURFACE otherwise; null or empty results change nothing.
     */
    private class ARHitTestListenerCrossHair implements ARHitTestListener {

        @Override
        public void onHitTestFinished(ARHitTestResult[] arHitTestResults) {
            if (arHitTestResults == null || arHitTestResults.length <= 0) {
                return;
            }
            // Hit test may return multiple results, we get the closest one to camera
            Vector cameraPos = mViroView.getLastCameraPositionRealtime();
            ARHitTestResult result = null;
            float closestsDistance = Float.MAX_VALUE;

            for (int i = 0; i < arHitTestResults.length; i++) {
                ARHitTestResult val = arHitTestResults[i];
                float distance = val.getPosition().distance(cameraPos);
                // Both bounds are exclusive. Example: hits at 0.2, 1.4 and 2.8 from the camera
                // pick 1.4, because 0.2 is too close.
                if (distance < closestsDistance && distance > 0.3 && distance < 5) {
                    result = val;
                    closestsDistance = distance;
                }
            }

            // A null result leaves the crosshair where it was.
            animateCrossHairToPosition(result);

            if (result != null) {
                setTrackingStatus(TRACK_STATUS.SURFACE_FOUND);
            } else {
                setTrackingStatus(TRACK_STATUS.FINDING_SURFACE);
            }
        }

        private void animateCrossHairToPosition(ARHitTestResult result) {

            if (result != null) {
                AnimationTransaction.begin();
                // Each move eases out over 70 ms, smoothing the jumps between successive hit
                // tests.
                AnimationTransaction.setAnimationDuration(70);
                AnimationTransaction.setTimingFunction(AnimationTimingFunction.EaseOut);
                mCrosshairModel.setPosition(result.getPosition());
                mCrosshairModel.setRotation(result.getRotation());
                AnimationTransaction.commit();
            }
        }
    }

    /**
     * Looks up the placed model by its root node and shows its indicator;
     * onEndInteractingWithObject below hides it the same way.
     */
    private void onStartInteractingWithObject(Node obj) {
        ArModel3D objModel = get3dModelByNode(obj);
        objModel.showArIndicator(true);
    }

    private void onEndInteractingWithObject(Node obj) {
        ArModel3D objModel = get3dModelByNode(obj);
        objModel.showArIndicator(false);
    }

    /**
     * Record of one placed model: its root node, its indicator node, its loaded Object3D and the
     * mask it borrowed.
     */
    private class ArModel3D {
        private Node node;
        private Node indicatorNode;
        private Object3D model;
        private int shadowBitMask;

        public ArModel3D(Node node, Node indicatorNode, Object3D model, int shadowBitMask) {
            this.node = node;
            this.indicatorNode = indicatorNode;
            this.model = model;
            this.shadowBitMask = shadowBitMask;
        }

        public void showArIndicator(boolean show) {
            // The recording check below keeps the indicator hidden whenever recording, whatever
            // show asks for.
            int oOpacity = show ? 1 : 0;
            if (recording) {
                oOpacity = 0;
            }
            indicatorNode.setOpacity(oOpacity);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ArModel3D myModel3D = (ArModel3D) o;

            return model != null ? model.equals(myModel3D.model) : myModel3D.model == null;

        }

        @Override
        public int hashCode() {
            return model != null ? model.hashCode() : 0;
        }
    }

    /**
     * Because it acts only on a change, the HUD and crosshair updates don't run on every hit test,
     * even though each hit test reports a status.
     */
    private void setTrackingStatus(TRACK_STATUS status) {
        if (mStatus != status) {
            mStatus = status;
            updateUIHud();
            update3DARCrosshair();
        }
    }

    /**
     * Once any model is placed, the HUD behaves as if a surface is found and hides the loading
     * message, even if tracking later drops back to FINDING_SURFACE.
     */
    private void updateUIHud() {
        TRACK_STATUS innerStatus = mStatus;
        if (!m3dObjects.isEmpty()) {
            innerStatus = TRACK_STATUS.SURFACE_FOUND;
        }

        switch (innerStatus) {
            case FINDING_SURFACE:
                if (mCameraTutorialHelper != null) {
                    mCameraTutorialHelper.showArCameraTutorial(CameraTutorialHelper.ArCameraTutorial.FIND_SURFACE);
                }
                mLoadingMessageCallback.showLoadingMessage();
                break;
            case SURFACE_NOT_FOUND:
                if (mCameraTutorialHelper != null) {
                    mCameraTutorialHelper.showArCameraTutorial(CameraTutorialHelper.ArCameraTutorial.FIND_SURFACE);
                }
                mLoadingMessageCallback.showLoadingMessage();
                break;
            case SURFACE_FOUND:
                if (mCameraTutorialHelper != null) {
                    mCameraTutorialHelper.tutorialPassed(CameraTutorialHelper.ArCameraTutorial.FIND_SURFACE);

                }
                mLoadingMessageCallback.hideLoadingMessage();
                break;
        }
    }

    /**
     * The final opacity is 1 only when asked to show while not recording and with fewer than two
     * models placed; every other combination hides the crosshair.
     */
    private void showCrosshair(boolean show) {
        int oOpacity = show ? 1 : 0;
        if (recording || m3dObjects.size() >= MAX_MODELS_ALLOWED) {
            oOpacity = 0;
        }
        mCrosshairModel.setOpacity(oOpacity);
    }

    /**
     * Crosshair visibility follows the tracking status. The hit-test listener is registered here
     * on the first status change, so hit tests begin only after onTrackingInitialized.
     */
    private void update3DARCrosshair() {
        switch (mStatus) {
            case FINDING_SURFACE:
            case SURFACE_NOT_FOUND:
                showCrosshair(false);
                break;
            case SURFACE_FOUND:
                showCrosshair(true);
                break;
        }

        if (mCrossHairHitTest == null) {
            mCrossHairHitTest = new ARHitTestListenerCrossHair();
            mViroView.setCameraARHitTestListener(mCrossHairHitTest);
        }

    }

    /**
     * Does nothing at the cap, or when init3DModel returns null because no surface is found.
     */
    private void addModel(ViroArModel model) {
        if (m3dObjects.size() < MAX_MODELS_ALLOWED) {
            ArModel3D m = init3DModel(mArScene, model);
            if (m != null) {
                onModelAdded(m);
            }
        }
    }

    /**
     * Tutorial steps are marked first, even when the node matches no placed model. A match is
     * hidden, detached, disposed and removed from the list, and its mask goes back to the pool for
     * the next model.
     */
    private void deleteModel(Node rootNodeOfObjectToDelete) {
        if (mCameraTutorialHelper != null) {
            mCameraTutorialHelper.tutorialPassed(CameraTutorialHelper.ArCameraTutorial.DELETE_MODEL);
            mCameraTutorialHelper.hideArCameraTutorial();
        }

        Timber.d("mCurrentModel: " + rootNodeOfObjectToDelete);
        ArModel3D m = get3dModelByNode(rootNodeOfObjectToDelete);
        if (m != null) {
            m.node.setOpacity(0);
            m.node.removeFromParentNode();
            m.node.dispose();
            onModelRemoved(m);
            mCameraView.showTrashContainerView(false);
            mBitMasksQueue.offer(m.shadowBitMask);
        }
    }


    /**
     * Matches the root node by reference and returns null when no placed model has it.
     */
    private ArModel3D get3dModelByNode(Node rootNodeOfObject) {
        ArModel3D match;

        for (int i = 0; i < m3dObjects.size(); i++) {
            match = m3dObjects.get(i);
            if (match.node == rootNodeOfObject) {
                return match;
            }
        }

        return null;
    }

    /**
     * Reaching the cap hides the crosshair and disables model selection.
     */
    private void onModelAdded(ArModel3D model) {
        m3dObjects.add(model);
        if (m3dObjects.size() >= MAX_MODELS_ALLOWED) {
            showCrosshair(false);
            mCameraView.enableArModelsList(false);
        }
    }

    /**
     * Dropping below the cap brings back the model list and the crosshair, and the crosshair still
     * respects the recording flag.
     */
    private void onModelRemoved(ArModel3D model) {
        m3dObjects.remove(model);
        if (m3dObjects.size() < MAX_MODELS_ALLOWED) {
            showCrosshair(true);
            mCameraView.enableArModelsList(true);
        }
    }

    /**
     * Opens and decodes a bitmap from the app's assets; returns null and logs a warning when the
     * asset cannot be opened.
     */
    private Bitmap bitmapFromAsset(String assetName) {
        AssetManager assetManager = App.getContext().getAssets();
        InputStream imageStream;
        try {
            imageStream = assetManager.open(assetName);
        } catch (IOException exception) {
            Timber.w(exception);
            return null;
        }
        return BitmapFactory.decodeStream(imageStream);
    }
}
