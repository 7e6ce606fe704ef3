// Stand-in for the UXCam SDK (com.uxcam:uxcam, not served): session recording is a plain stand-in.
// A key is verified only when it is not the placeholder; the session links name the key and a session number.
package com.uxcam;

import java.util.ArrayList;
import java.util.List;

public final class UXCam {
    private static final String PLACEHOLDER_KEY = "YOUR_UXCAM_APP_KEY";
    private static final List<OnVerificationListener> listeners = new ArrayList<>();
    private static String appKey;
    private static int session;

    private UXCam() {}

    public static synchronized void startWithKey(String key) {
        appKey = key;
        session++;
    }

    public static synchronized void addVerificationListener(OnVerificationListener listener) {
        listeners.add(listener);
        if (appKey == null || appKey.isEmpty() || PLACEHOLDER_KEY.equals(appKey)) {
            listener.onVerificationFailed("UXCam key not set");
        } else {
            listener.onVerificationSuccess();
        }
    }

    public static synchronized String urlForCurrentSession() {
        return appKey == null ? null : "uxcam://" + appKey + "/session/" + session;
    }

    public static synchronized String urlForCurrentUser() {
        return appKey == null ? null : "uxcam://" + appKey + "/user";
    }
}
