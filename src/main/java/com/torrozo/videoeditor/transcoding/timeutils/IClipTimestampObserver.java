/*
 * Tracks presentation time within a clip, checks it against the clip's end, and gives the clip's
 * start in micro- and milliseconds.
 */
package com.torrozo.videoeditor.transcoding.timeutils;

public interface IClipTimestampObserver {

    boolean isTimestampReachedEndTime(long presentationTimeUs);

    void setPresentationTimeUs(long presentationTimeUs);

    void endTimeReached();

    long getStartTimeUs();

    long getStartTimeMs();
}
