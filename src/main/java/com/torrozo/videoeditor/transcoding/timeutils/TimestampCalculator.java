/*
 * Maps each clip's source timestamps onto one joined timeline. Within a clip, the time since the
 * clip's start is divided by the speed and added to the summed length of the earlier clips. Call
 * startNewClip first, then calcTimestampUs for each frame, then endClip before the next clip's
 * startNewClip.
 */
package com.torrozo.videoeditor.transcoding.timeutils;

import timber.log.Timber;

/**
 * Used to calculate offset between frames/samples after joining clips. Also takes into account the speed.
 */
public class TimestampCalculator implements ITimestampCalculator {

    private static final int FRAME_LEN_US = 0;

    /**
     * A value below zero means no clip is open, and calcTimestampUs throws until startNewClip sets
     * it.
     */
    private long mCurrClipStartTimeUs = -1;
    private long mPrevClipsDurationUs = 0;
    private long mLastCalculatedTimestampUs = 0;
    private float mSpeed = 1f;

    @Override
    public long calcTimestampUs(final long timestampUs) {
        if (mCurrClipStartTimeUs < 0) {
            throw new RuntimeException("TimestampCalculator wasn't initialized. Call startNewClip before use it");
        }
        // Example: earlier clips 5,000,000 us, clip start 2,000,000, frame 3,000,000 and speed 2
        // give 5,000,000 + 1,000,000 / 2 = 5,500,000. The quotient is a float and the cast
        // truncates it.
        mLastCalculatedTimestampUs = mPrevClipsDurationUs + FRAME_LEN_US + ((long) ((timestampUs - mCurrClipStartTimeUs) / mSpeed));
        return mLastCalculatedTimestampUs;
    }

    void startNewClip(final long clipStartTimeUs) {
        Timber.d("startNewClip, start time = %d", clipStartTimeUs);

        mCurrClipStartTimeUs = clipStartTimeUs;
    }

    void endClip() {
        mCurrClipStartTimeUs = -1;
        // The closed clip's last output becomes the next clip's offset, so the next clip's first
        // frame continues from there.
        mPrevClipsDurationUs = mLastCalculatedTimestampUs + FRAME_LEN_US;
        mLastCalculatedTimestampUs = 0;

        Timber.d("endClip, prev clip duration = %d", mPrevClipsDurationUs);
    }

    /**
     * Sets the speed applied to the following calculated timestamps
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    //
    // Getters
    //

    long getPrevClipsDurationUs() {
        return mPrevClipsDurationUs;
    }

    public long getLastCalculatedTimestampUs() {
        return mLastCalculatedTimestampUs;
    }

}
