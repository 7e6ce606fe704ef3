/*
 * Static methods turn each screen, editing action or import count into a fixed or counted message
 * and pass it to event; only i skips the Crashlytics log.
 */
package com.torrozo.videoeditor.util;

import com.crashlytics.android.Crashlytics;
import com.torrozo.videoeditor.model.AspectRatio;

import timber.log.Timber;

/**
 * App log: debug lines go to Timber; screens shown and user actions also go to the crash report's log
 * (Crashlytics), so a report tells what the user did before it.
 */
public final class Logger {

    private Logger() {}

    /**
     * Written to Timber only, so these lines never reach crash reports.
     */
    public static void i(String message) {
        Timber.i(message);
    }

    public static void logContentView(String screenName) {
        event("Content view: " + screenName);
    }

    public static void logUserAction(String action) {
        event("User action: " + action);
    }

    public static void logAddTextEvent() {
        event("Text added");
    }

    public static void logChangeTextEvent() {
        event("Text changed");
    }

    public static void logDeleteTextEvent() {
        event("Text deleted");
    }

    public static void logDuplicateTextEvent() {
        event("Text duplicated");
    }

    public static void logRearrangeTextEvent() {
        event("Texts rearranged");
    }

    public static void logDeleteAudioEvent() {
        event("Audio deleted");
    }

    public static void logDuplicateAudioEvent() {
        event("Audio duplicated");
    }

    public static void logRearrangeAudioEvent() {
        event("Audios rearranged");
    }

    public static void logAspectRatioEvent(AspectRatio aspectRatio) {
        event("Aspect ratio: " + aspectRatio.getModeName());
    }

    public static void logNumOfVideosImagesImportedEvent(int videoCount, int imageCount) {
        // Example: 3 videos and 2 images log "Imported from gallery: 3 videos, 2 images".
        event("Imported from gallery: " + videoCount + " videos, " + imageCount + " images");
    }

    public static void logNumOfVideosImportedFromCameraEvent(int count) {
        event("Imported from camera: " + count + " videos");
    }

    public static void logRecordedClipLenEvent(long durationMs) {
        event("Recorded clip: " + durationMs + " ms");
    }

    /**
     * Single point where messages reach both sinks, so a new event method only needs to build its
     * text and call this.
     */
    private static void event(String message) {
        Timber.i(message);
        Crashlytics.log(message);
    }
}
