package com.torrozo.videoeditor.transcoding.timeutils;

/**
 * Callback interface used to listen to timestamp events of the video and audio tracks
 */
public interface ITimestampListener {

    /**
     * @param isVideo - whether the timestamp belongs to the video or the audio track
     * @param timestampUs -  frame timestamp, in microseconds
     */
    void onTimestamp(boolean isVideo, long timestampUs);
}
