/*
 * Reports separately when camera and when storage permissions are granted.
 */
package com.torrozo.videoeditor.interfaces;

public interface PermissionGrantedListener {
    void onCameraPermissionsGranted();
    void onStoragePermissionsGranted();
}
