/*
 * Receives pause, resume and destroy events, without start or stop.
 */
package com.torrozo.videoeditor.interfaces;

public interface PauseResumeListener {
    void onPause();
    void onResume();
    void onDestroy();
}
