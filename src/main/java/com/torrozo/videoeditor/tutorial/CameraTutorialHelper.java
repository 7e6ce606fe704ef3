/*
 * Shows first-run overlay tutorials on a camera screen, and keeps each tutorial's done flag in
 * App.get().tutorialsSPManager. The normal chain runs record, then counter, then next. Each OK tap
 * hides the overlay, sets its flag and calls showTutorial again, which picks the first tutorial
 * whose flag is still unset. The AR chain is driven from outside through tutorialPassed, which
 * removes the tracked overlay, sets the flag and shows whatever getNextArTutorial picks. The root
 * view and context come from the two-argument constructor or from init, and must be set before
 * anything is shown.
 */
package com.torrozo.videoeditor.tutorial;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;

import timber.log.Timber;

public class CameraTutorialHelper {

    private Context mContext;
    private ViewGroup mRootView;
    /**
     * The AR tutorial on screen now, or null. tutorialPassed uses it to ignore events for any
     * other tutorial.
     */
    private ArCameraTutorial mCurrentTutorial;
    /**
     * The overlay added for the current AR tutorial, kept so hideArCameraTutorial can remove it.
     * Normal-chain overlays are never stored here.
     */
    private View mCurrentTutorialView;

    /**
     * Leaves the root and context null, so init must run before any show method or they throw on
     * the null root.
     */
    public CameraTutorialHelper(){
    }

    public CameraTutorialHelper(ViewGroup rootView, Context context){
        mRootView = rootView;
        mContext = context;
    }

    public void init(ViewGroup rootView, Context context){
        mRootView = rootView;
        mContext = context;
    }

    /**
     * currentClipsCount is used only by the counter overlay, which prints it in clips_num. If all
     * three flags are already set, nothing is shown.
     */
    public void showNormalCameraTutorial(int currentClipsCount){
        showTutorial(mRootView, currentClipsCount);
    }

    /**
     * Shows at most one overlay per call: the first of record, counter and next whose flag is
     * unset. The click handler comes back here after setting that flag, so the chain moves one
     * step per tap and ends once all three flags are set. Dismissed overlays are set to GONE but
     * stay children of root.
     */
    private void showTutorial(final ViewGroup root, final int currentClipsCount){
        if(!App.get().tutorialsSPManager.isCameraRecordTutorialShown()) {
            final View tutorialView = LayoutInflater.from(root.getContext()).inflate(R.layout.tutorial_camera_record_video, root, false);
            root.addView(tutorialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialView.setVisibility(View.GONE);
                    // The flag must be set before the recursive call, or showTutorial would pick
                    // this same tutorial again and add a duplicate overlay.
                    App.get().tutorialsSPManager.setCameraRecordTutorialIsShown();
                    showTutorial(root, currentClipsCount);
                }
            };
            // The same listener is bound to both OK and the capture button, so either tap
            // dismisses the overlay and moves the chain on.
            tutorialView.findViewById(R.id.tutorial_ok).setOnClickListener(onClickListener);
            tutorialView.findViewById(R.id.capture_video).setOnClickListener(onClickListener);

        } else if(!App.get().tutorialsSPManager.isCameraCounterTutorialShown()) {
            final View tutorialView = LayoutInflater.from(root.getContext()).inflate(R.layout.tutorial_camera_counter, root, false);
            root.addView(tutorialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialView.setVisibility(View.GONE);
                    App.get().tutorialsSPManager.setCameraCounterTutorialIsShown();
                    showTutorial(root, currentClipsCount);
                }
            };
            tutorialView.findViewById(R.id.tutorial_ok).setOnClickListener(onClickListener);
            // Of the controls hidden here, the counter overlay shows only clips_num, filled with
            // the count passed in.
            tutorialView.findViewById(R.id.next).setVisibility(View.INVISIBLE);
            tutorialView.findViewById(R.id.close).setVisibility(View.INVISIBLE);
            TextView clipCounterTv = (TextView) tutorialView.findViewById(R.id.clips_num);
            clipCounterTv.setText(String.valueOf(currentClipsCount));
            clipCounterTv.setVisibility(View.VISIBLE);
            tutorialView.findViewById(R.id.time_tv).setVisibility(View.INVISIBLE);

        } else if(!App.get().tutorialsSPManager.isCameraNextTutorialShown()) {
            final View tutorialView = LayoutInflater.from(root.getContext()).inflate(R.layout.tutorial_camera_next, root, false);
            root.addView(tutorialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tutorialView.setVisibility(View.GONE);
                    App.get().tutorialsSPManager.setCameraNextTutorialIsShown();
                    showTutorial(root, currentClipsCount);
                }
            };
            tutorialView.findViewById(R.id.tutorial_ok).setOnClickListener(onClickListener);
            // Here only the next control is visible, and close, clips_num and time_tv are hidden.
            tutorialView.findViewById(R.id.next).setVisibility(View.VISIBLE);
            tutorialView.findViewById(R.id.close).setVisibility(View.INVISIBLE);
            tutorialView.findViewById(R.id.clips_num).setVisibility(View.INVISIBLE);
            tutorialView.findViewById(R.id.time_tv).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks a tutorial as done and moves the AR chain on. If another tutorial is on screen, the
     * call is ignored; for example, a ZOOM_MODEL event while DRAG_MODEL is shown does nothing.
     * With none on screen, any tutorial is accepted. The flag is set before getNextArTutorial
     * runs, so that lookup already sees this tutorial as passed.
     */
    public void tutorialPassed(ArCameraTutorial tutorial) {
        if(mCurrentTutorial != null && mCurrentTutorial != tutorial) return;

        hideArCameraTutorial();
        setTutorialPassed(tutorial);

        ArCameraTutorial nextTutorial = getNextArTutorial(tutorial);
        Timber.d(tutorial + " -> " + nextTutorial);
        // A null next tutorial adds nothing, because showArTutorial treats null as already shown.
        showArCameraTutorial(nextTutorial);
    }

    /**
     * Adds the overlay without removing one already on screen. A tutorial whose flag is set, or
     * null, shows nothing.
     */
    public void showArCameraTutorial(ArCameraTutorial tutorial) {
        showArTutorial(mRootView, tutorial);
    }

    /**
     * With no overlay tracked, this only clears the current tutorial, and afterwards
     * tutorialPassed accepts any tutorial.
     */
    public void hideArCameraTutorial(){
        if(mCurrentTutorialView != null) {
            mRootView.removeView(mCurrentTutorialView);
        }
        mCurrentTutorial = null;
        mCurrentTutorialView = null;
    }

    /**
     * Sets the flag that isTutorialShown reads back for the same constant. The two switches must
     * stay paired, with CHOOSE_MODEL mapped to the Add flag.
     */
    private void setTutorialPassed(ArCameraTutorial tutorial){
        switch (tutorial){
            case FIND_SURFACE:
                App.get().tutorialsSPManager.setCameraArFindSurfaceTutorialIsShown();
                break;
            case CHOOSE_MODEL:
                App.get().tutorialsSPManager.setCameraArAddTutorialIsShown();
                break;
            case ZOOM_MODEL:
                App.get().tutorialsSPManager.setCameraArZoomTutorialIsShown();
                break;
            case ROTATE_MODEL:
                App.get().tutorialsSPManager.setCameraArRotateTutorialIsShown();
                break;
            case DRAG_MODEL:
                App.get().tutorialsSPManager.setCameraArDragTutorialIsShown();
                break;
            case DELETE_MODEL:
                App.get().tutorialsSPManager.setCameraArDeleteTutorialIsShown();
                break;
        }
    }

    private void showArTutorial(ViewGroup root, final ArCameraTutorial tutorial){
        // Returns before touching mCurrentTutorial, so a skipped call leaves the previous state as
        // it was.
        if(isTutorialShown(tutorial)) return;

        mCurrentTutorial = tutorial;
        switch (tutorial){
            case FIND_SURFACE:
                showArTutorial(root, R.layout.tutorial_ar_find_surface, R.anim.tutorial_ar_searching_for_surface_hand_animation);
                break;
            case CHOOSE_MODEL:
                showArTutorial(root, R.layout.tutorial_ar_choose_model, R.anim.tutorial_ar_choose_model_hand_animation);
                break;
            case ZOOM_MODEL:
                // ZOOM_MODEL has no hand animation resource. The -1 skips startAnimation, and the
                // true flag starts the hand's background frame animation instead.
                showArTutorial(root, R.layout.tutorial_ar_zoom_model, -1, true);
                break;
            case ROTATE_MODEL:
                showArTutorial(root, R.layout.tutorial_ar_rotate_model, R.anim.tutorial_ar_rotate_model_hand_animation);
                break;
            case DRAG_MODEL:
                showArTutorial(root, R.layout.tutorial_ar_drag_model, R.anim.tutorial_ar_drag_model_hand_animation);
                break;
            case DELETE_MODEL:
                showArTutorial(root, R.layout.tutorial_ar_delete_model, R.anim.tutorial_ar_delete_model_hand_animation);
                break;
        }
    }

    /**
     * Picks the next unpassed tutorial in a fixed order for each source, and returns null for
     * DELETE_MODEL and for any value not listed. Because tutorialPassed sets the source's flag
     * first, the DRAG_MODEL branch finds drag already passed, so it yields ROTATE_MODEL, then
     * ZOOM_MODEL, and never offers DELETE_MODEL. Example: after CHOOSE_MODEL, with drag and rotate
     * passed, the result is ZOOM_MODEL.
     */
    private static ArCameraTutorial getNextArTutorial(ArCameraTutorial tutorial){
        switch (tutorial){
            case FIND_SURFACE:
                // Only CHOOSE_MODEL can follow FIND_SURFACE. If it was already passed, the chain
                // stops here instead of moving on to the model gestures.
                if(isTutorialShown(ArCameraTutorial.CHOOSE_MODEL)){
                    return null;
                } else {
                    return ArCameraTutorial.CHOOSE_MODEL;
                }
            case CHOOSE_MODEL:
                if(!isTutorialShown(ArCameraTutorial.DRAG_MODEL)){
                    return ArCameraTutorial.DRAG_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.ROTATE_MODEL)){
                    return ArCameraTutorial.ROTATE_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.ZOOM_MODEL)){
                    return ArCameraTutorial.ZOOM_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.DELETE_MODEL)){
                    return ArCameraTutorial.DELETE_MODEL;
                }
                return null;
            case DRAG_MODEL:
                if(!isTutorialShown(ArCameraTutorial.DRAG_MODEL)){
                    return ArCameraTutorial.DRAG_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.ROTATE_MODEL)){
                    return ArCameraTutorial.ROTATE_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.ZOOM_MODEL)){
                    return ArCameraTutorial.ZOOM_MODEL;
                }
                return null;
            case ROTATE_MODEL:
                if(!isTutorialShown(ArCameraTutorial.DRAG_MODEL)){
                    return ArCameraTutorial.DRAG_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.ZOOM_MODEL)){
                    return ArCameraTutorial.ZOOM_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.DELETE_MODEL)){
                    return ArCameraTutorial.DELETE_MODEL;
                }
                return null;
            case ZOOM_MODEL:
                if(!isTutorialShown(ArCameraTutorial.DRAG_MODEL)){
                    return ArCameraTutorial.DRAG_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.ROTATE_MODEL)){
                    return ArCameraTutorial.ROTATE_MODEL;
                } else if(!isTutorialShown(ArCameraTutorial.DELETE_MODEL)){
                    return ArCameraTutorial.DELETE_MODEL;
                }
                return null;
            default:
                return null;
        }
    }

    private static boolean isTutorialShown(ArCameraTutorial tutorial){
        // Null counts as shown, so getNextArTutorial's null result passes straight through
        // showArTutorial and shows nothing.
        if(tutorial == null) return true;

        switch (tutorial){
            case FIND_SURFACE:
                return App.get().tutorialsSPManager.isCameraArFindSurfaceTutorialShown();
            case CHOOSE_MODEL:
                return App.get().tutorialsSPManager.isCameraArAddTutorialShown();
            case ZOOM_MODEL:
                return App.get().tutorialsSPManager.isCameraArZoomTutorialShown();
            case ROTATE_MODEL:
                return App.get().tutorialsSPManager.isCameraArRotateTutorialShown();
            case DRAG_MODEL:
                return App.get().tutorialsSPManager.isCameraArDragTutorialShown();
            case DELETE_MODEL:
                return App.get().tutorialsSPManager.isCameraArDeleteTutorialShown();

            default:
                return true;

        }
    }

    private void showArTutorial(ViewGroup root, int layoutId, int animHandId) {
        showArTutorial(root, layoutId, animHandId, false);
    }

    /**
     * Adds a full-size overlay and tracks it as the current view. The layout needs a tutorial_hand
     * view whenever an animation is asked for. With animBackground, that view must be an ImageView
     * whose background is an AnimationDrawable, or the casts throw. An animHandId of zero or below
     * skips the view animation.
     */
    private void showArTutorial(ViewGroup root, int layoutId, int animHandId, boolean animBackground){
        final View tutorialView = LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);
        root.addView(tutorialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentTutorialView = tutorialView;

        final View hand = tutorialView.findViewById(R.id.tutorial_hand);
        if (animHandId > 0) {
            hand.startAnimation(AnimationUtils.loadAnimation(mContext, animHandId));
        }
        if(animBackground) {
            ((AnimationDrawable) ((ImageView) hand).getBackground()).start();
        }
    }

    /**
     * Declaration order plays no part in the sequence, which getNextArTutorial sets by name.
     */
    public enum ArCameraTutorial {
        FIND_SURFACE, CHOOSE_MODEL, ZOOM_MODEL, ROTATE_MODEL, DRAG_MODEL, DELETE_MODEL
    }
}
