/*
 * Lists the camera modes; CameraProvider builds a camera only for VIDEO.
 */
package com.torrozo.videoeditor.camera;

public enum CameraMode {
    VIDEO,
    AR_VIDEO,
    VIRO_AR_VIDEO
}
