// Stand-in for the UXCam SDK's verification callback (com.uxcam:uxcam, not served).
package com.uxcam;

public interface OnVerificationListener {
    void onVerificationSuccess();

    void onVerificationFailed(String message);
}
