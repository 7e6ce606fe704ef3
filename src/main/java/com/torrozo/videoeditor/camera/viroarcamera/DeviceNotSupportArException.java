/*
 * Unchecked exception for devices that cannot run AR, with the four usual RuntimeException
 * constructors, so callers need not declare it.
 */
package com.torrozo.videoeditor.camera.viroarcamera;

public class DeviceNotSupportArException extends RuntimeException {
    public DeviceNotSupportArException() {
    }

    public DeviceNotSupportArException(String message) {
        super(message);
    }

    public DeviceNotSupportArException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeviceNotSupportArException(Throwable cause) {
        super(cause);
    }
}
