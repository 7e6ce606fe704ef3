/*
 * Callbacks for when the camera view is resumed, paused or destroyed.
 */
package com.torrozo.videoeditor.camera;

public interface CameraViewLifecycleListener {
	void onViewResumed();

	void onViewPaused();

	void onViewDestroyed();
}
