/*
 * A single callback, called by Transcoder while writing and with 1 at the end.
 */
package com.torrozo.videoeditor.transcoding;

/**
 * Progress of a transcoding, from 0 to 1.
 */
public interface ProgressListener {
    void onProgress(float progress);
}
