// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): keeps the custom keys
// and the log lines a crash report would carry, and writes them to the Android log.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static final List<String> logs = new ArrayList<>();

    private Crashlytics() {}

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
        Log.d(TAG, key + " = " + value);
    }

    public static synchronized void log(String message) {
        logs.add(message);
        // Unlike Fabric's log(String), also writes each line to logcat; nothing is ever uploaded.
        Log.d(TAG, message);
    }
}
