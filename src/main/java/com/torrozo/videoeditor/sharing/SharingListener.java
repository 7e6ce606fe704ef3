/*
 * A callback interface with no code of its own: whatever runs a share calls these methods on the
 * listener it was handed.
 */
package com.torrozo.videoeditor.sharing;

/**
 * What a share reports, on the main thread: its start, the export's progress from 0 to 1, and its end with the
 * exported files, or the error that stopped it.
 */
public interface SharingListener {
    void onStarted();

    void onProgress(float progress);

    void onFinished(boolean success, String... paths);

    void onError(Throwable t);
}
