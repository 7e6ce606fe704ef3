/*
 * Mirrors the start, resume, pause, stop and destroy steps of an Android component lifecycle.
 */
package com.torrozo.videoeditor.interfaces;

public interface IAndroidComponentLifecycleListener {

    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
