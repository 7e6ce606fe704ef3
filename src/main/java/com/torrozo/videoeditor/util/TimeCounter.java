/*
 * Tracks recording time on the main thread: start and stop bracket each clip, stop appends that
 * clip's length, and a self-reposting Runnable refreshes the view while a clip runs.
 * removeLastRecord drops the latest stored length and redraws.
 */
package com.torrozo.videoeditor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.torrozo.videoeditor.view.TimeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Total length of the clips recorded so far plus the one being recorded, shown in the time view and updated
 * every UPDATE_MS while recording.
 */
public class TimeCounter {

    private static final long UPDATE_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Long> mRecordLengths = new ArrayList<>();
    private TimeTextView mTimeView;
    /**
     * -1 means no clip is running; otherwise it is the uptime when the running clip began.
     */
    private long mStartTime = -1;

    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            showTime();
            // Reposts itself until stop removes it, giving a refresh every 100 ms.
            mHandler.postDelayed(this, UPDATE_MS);
        }
    };

    public void setTimeView(TimeTextView timeView) {
        mTimeView = timeView;
        showTime();
    }

    public void start() {
        // A second start while recording is ignored, so the runnable is never posted twice.
        if (mStartTime >= 0) {
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        mHandler.post(mUpdate);
    }

    public void stop() {
        if (mStartTime < 0) {
            return;
        }
        // uptimeMillis does not advance during deep sleep, so lengths count only awake time.
        mRecordLengths.add(SystemClock.uptimeMillis() - mStartTime);
        mStartTime = -1;
        mHandler.removeCallbacks(mUpdate);
        showTime();
    }

    public void removeLastRecord() {
        if (!mRecordLengths.isEmpty()) {
            mRecordLengths.remove(mRecordLengths.size() - 1);
        }
        showTime();
    }

    public long getTimeMs() {
        // Example: finished clips of 2000 and 3500 ms plus a clip started 1200 ms ago give 6700.
        long total = mStartTime >= 0 ? SystemClock.uptimeMillis() - mStartTime : 0;
        for (long length : mRecordLengths) {
            total += length;
        }
        return total;
    }

    private void showTime() {
        if (mTimeView != null) {
            mTimeView.setTimeMs(getTimeMs());
        }
    }
}
