/*
 * Checked exception type for camera access failures, with the usual three Exception constructors.
 */
package com.torrozo.videoeditor.camera;

public class CameraAccessException extends Exception {
    public CameraAccessException() {
        super();
    }

    public CameraAccessException(String message) {
        super(message);
    }

    public CameraAccessException(Throwable cause) {
        super(cause);
    }
}
