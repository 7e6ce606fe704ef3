/*
 * Maps a source timestamp in microseconds to an output timestamp.
 */
package com.torrozo.videoeditor.transcoding.timeutils;

public interface ITimestampCalculator {

    long calcTimestampUs(long timestampUs);
}
