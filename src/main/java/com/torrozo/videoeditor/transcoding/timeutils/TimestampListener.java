/*
 * Turns frame timestamps into a progress fraction and passes it to an optional ProgressListener.
 * With an audio track, video covers the first 70% of the range and audio the last 30%, so both
 * tracks feed one rising value.
 */
package com.torrozo.videoeditor.transcoding.timeutils;

import com.torrozo.videoeditor.transcoding.ProgressListener;

import timber.log.Timber;

public class TimestampListener implements ITimestampListener {

    private static final float VIDEO_PROGRESS_COEFFICIENT = 0.7f;

    private ProgressListener mProgressListener;
    private long mMaxTimestampMs;
    private final boolean hasAudio;

    public TimestampListener(long maxTimestampMs, boolean hasAudio) {
        mMaxTimestampMs = maxTimestampMs;
        this.hasAudio = hasAudio;
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    public void onTimestamp(boolean isVideo, long timestampUs) {
        float progress = 0f;
        // If the maximum is zero or below, the raw fraction stays 0, so with hasAudio set, audio
        // still reports 0.7. The fraction is never clamped, so a timestamp past the maximum gives
        // more than 1.
        if (mMaxTimestampMs > 0) {
            progress = (float) (timestampUs / 1000d / mMaxTimestampMs);
        }
        // Example: with a maximum of 10000 ms, a timestamp of 5,000,000 us gives 0.5. Video then
        // maps to 0.35 and audio to 0.5 * 0.3 + 0.7 = 0.85. Without audio, video's raw 0.5 passes
        // through unchanged.
        if (hasAudio) {
            if (isVideo) {
                progress = progress * VIDEO_PROGRESS_COEFFICIENT;
            } else {
                progress = (progress * (1 - VIDEO_PROGRESS_COEFFICIENT)) + VIDEO_PROGRESS_COEFFICIENT;
            }
        }

        Timber.d("onTimestamp: %d video: " + isVideo + " -> %f", timestampUs, progress);
        onProgress(progress);
    }

    private void onProgress(float progress) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(progress);
        }
    }
}
