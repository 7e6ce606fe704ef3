/*
 * A recorder asks it for a Recording to write into and returns that Recording when finished.
 */
package com.torrozo.videoeditor.camera;

/**
 * Hands out the file of each new video or sound recording and takes the finished ones.
 */
public interface RecordingsManager {

    Recording createNewRecording(Recording.Type type);

    /**
     * recording is null when nothing was recorded.
     */
    void onRecorded(Recording recording);
}
