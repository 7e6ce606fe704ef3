/*
 * Gives every lifecycle callback of IAndroidComponentLifecycleListener an empty body, so a
 * subclass overrides only the events it uses and the rest do nothing.
 */
package com.torrozo.videoeditor.interfaces;

/**
 * Base for the parts that follow a screen's lifecycle; each overrides only the events it needs.
 */
public abstract class AndroidComponentLifecycleListener implements IAndroidComponentLifecycleListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
