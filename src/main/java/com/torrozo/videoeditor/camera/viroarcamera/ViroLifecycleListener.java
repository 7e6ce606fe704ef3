/*
 * Forwards a host component's lifecycle calls to a ViroViewARCore, passing it the activity given
 * at construction. It also calls a ViroArVideoCamera on resume and on destroy.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

import android.app.Activity;

import com.torrozo.videoeditor.interfaces.AndroidComponentLifecycleListener;
import com.viro.core.ViroViewARCore;

import timber.log.Timber;

public class ViroLifecycleListener extends AndroidComponentLifecycleListener {

    private Activity mActivity;
    private ViroViewARCore mViroView;
    private ViroArVideoCamera mViroArVideoCamera;

    public ViroLifecycleListener(ViroViewARCore viroView, ViroArVideoCamera viroArVideoCamera, Activity activity) {
        mViroView = viroView;
        mViroArVideoCamera = viroArVideoCamera;
        mActivity = activity;
    }

    @Override
    public void onStart() {
        Timber.d("onStart()");
        mViroView.onActivityStarted(getActivity());
    }

    @Override
    public void onResume() {
        Timber.d("onResume()");
        // The camera is resumed before the AR view.
        mViroArVideoCamera.onResume();
        mViroView.onActivityResumed(getActivity());
    }

    @Override
    public void onPause() {
        Timber.d("onPause()");
        mViroView.onActivityPaused(getActivity());
    }

    @Override
    public void onStop() {
        Timber.d("onStop()");
        mViroView.onActivityStopped(getActivity());
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy()");
        // On destroy the camera goes first. Then the hit-test listener is cleared so the view no
        // longer holds it, and only then is the view itself destroyed.
        mViroArVideoCamera.onDestroy();
        mViroView.setCameraARHitTestListener(null);
        mViroView.onActivityDestroyed(getActivity());
    }

    private Activity getActivity() {
        return mActivity;
    }
}
