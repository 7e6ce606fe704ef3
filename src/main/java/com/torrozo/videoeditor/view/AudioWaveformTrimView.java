/*
 * Draws an audio file's frame gains as vertical lines across the view, fitting the whole file into
 * the measured width, and lets a trim selection and a playback cursor be placed in pixel
 * coordinates. setSoundFile reads the file and derives the normalisation values (scale factor,
 * noise floor, range) and the pixels-per-frame factor. onDraw later uses these to turn each pixel
 * column into a line height. Pixel positions map to milliseconds linearly through the duration
 * given to setDuration and the measured width. Both must therefore be set, and the view measured,
 * before the conversions give meaningful numbers.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.soundfile.CheapSoundFile;

import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * Draws an audio file's amplitude over time together with the selected range
 * and the playback position.
 */
public class AudioWaveformTrimView extends View implements TrimView {
    protected static final float SELECTED_LINE_PAINT_WIDTH = 4f;
    protected Paint mSelectedLinePaint;
    protected Paint mUnselectedLinePaint;
    protected Paint bgPaint;
    protected Paint mBorderLinePaint, mPlaybackLinePaint;
    protected int mSampleRate;
    protected int mSamplesPerFrame;
    /**
     * Cursor x in pixels; -1 means no cursor, and changing either selection edge resets it to that
     * value.
     */
    protected float mPlaybackPos;
    protected float selectionStart;
    protected float selectionEnd;
    protected CheapSoundFile mSoundFile;
    /**
     * Waveform length in pixels: the frame count times the pixels-per-frame factor, rounded.
     */
    protected int mLenByZoomLevel;
    /**
     * Pixels per frame. Below 1, several frames share one column; above 1, one frame spans several
     * columns.
     */
    protected float mZoomFactorByZoomLevel;
    protected float mInitialScaleSpan;
    protected boolean mInitialized;
    /**
     * Multiplier that keeps the loudest smoothed gain at or below 255 so that gains fit the
     * 256-bin histogram.
     */
    protected float scaleFactor;
    /**
     * Gain below which frames are drawn flat, set so that the quietest 5% of frames count as
     * background.
     */
    protected float minGain;
    /**
     * Spread between the noise floor and the trimmed maximum, never below 1, used as the divisor
     * in getHeight.
     */
    protected float range;
    public static final String TAG = "WaveformView";
    private long mDurationMs;

    protected Segment nextSegment;
    protected NavigableMap<Double, Segment> segmentsMap;

    public AudioWaveformTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(false);

        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(getResources().getColor(
                R.color.waveform_0));
        mSelectedLinePaint.setStrokeWidth(SELECTED_LINE_PAINT_WIDTH);

        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(getResources().getColor(
                R.color.waveform_unselected));

        bgPaint = new Paint();
        bgPaint.setAntiAlias(false);
        bgPaint.setColor(getResources().getColor(
                R.color.waveform_unselected_bkgnd_overlay));

        mBorderLinePaint = new Paint();
        mBorderLinePaint.setAntiAlias(true);
        mBorderLinePaint.setStrokeWidth(1.5f);
        mBorderLinePaint.setPathEffect(new DashPathEffect(new float[]{
                3.0f, 2.0f}, 0.0f));
        mBorderLinePaint.setColor(getResources().getColor(
                R.color.selection_border));

        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(6f);
        mPlaybackLinePaint.setColor(Color.WHITE);

        mSoundFile = null;

        mPlaybackPos = -1f;
        selectionStart = 0f;
        selectionEnd = 0f;

        mInitialized = false;

        segmentsMap = new TreeMap<>();
        nextSegment = null;
    }

    @Override
    public void setDuration(final long durationMs) {
        mDurationMs = durationMs;
    }

    /**
     * Call after layout, since the zoom factor is computed from the measured width.
     */
    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mSampleRate = mSoundFile.getSampleRate();
        mSamplesPerFrame = mSoundFile.getSamplesPerFrame();
        computeDoublesForAllZoomLevels();
    }

    public boolean hasSoundFile() {
        return mSoundFile != null;
    }

    @Override
    public float millisToPixels(int ms) {
        // Example: 10000 ms over 500 px gives 20 ms per pixel, so 3000 ms maps to 150 px.
        return (float) (ms / getMsInPx());//not rounded
    }

    @Override
    public void setSelectionStart(float start) {
        selectionStart = start;
        mPlaybackPos = -1f;
    }

    @Override
    public void setSelectionEnd(float end) {
        selectionEnd = end;
        mPlaybackPos = -1f;
    }

    @Override
    public void setPlayback(float pos) {
        mPlaybackPos = pos;
    }

    @Override
    public void invalidateCursor() {
        // With no cursor the whole view is redrawn; otherwise only a 12 px strip around the cursor
        // is redrawn, wide enough for the default 6 px stroke. postInvalidate lets this be called
        // off the UI thread.
        if (mPlaybackPos < 0) {
            postInvalidate();
        } else {
            int px = (int) mPlaybackPos;
            postInvalidate(px - 6,
                    0, px + 6, getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int measuredHalfHeight = measuredHeight / 2;

        float left = selectionStart;
        float right = selectionEnd;
        //draw highlighted (selected) background
        canvas.drawRect(left, 0, right, measuredHeight, bgPaint);
        //draw unselected background
        final float unselectedBkgndLineOffset = 0.28f * measuredHalfHeight;
        // Outside the selection only a thin band is drawn, reaching 28% of the half height above
        // and below the centre line, on the left of the start and the right of the end.
        canvas.drawRect(0, measuredHalfHeight - unselectedBkgndLineOffset, left, measuredHalfHeight
                + unselectedBkgndLineOffset, mUnselectedLinePaint);
        canvas.drawRect(selectionEnd, measuredHalfHeight - unselectedBkgndLineOffset,
                measuredWidth, measuredHalfHeight
                        + unselectedBkgndLineOffset, mUnselectedLinePaint);
        // Errors while drawing the waveform are logged so that the playback line is still drawn
        // afterwards.
        try {
            drawWaveform(canvas, measuredHeight, measuredHalfHeight);
        } catch (Exception e) {
            Timber.e(e);
        }

        // Draw playback indicator
        canvas.drawLine(mPlaybackPos, 0, mPlaybackPos, measuredHeight,
                mPlaybackLinePaint);
    }

    protected void drawWaveform(final Canvas canvas, final int measuredHeight,
                                final int measuredHalfHeight) {
        // With a sound file, the selection is first filled with the unselected colour as a
        // backdrop for the lines. Without one, the whole selection is filled with the waveform
        // colour and nothing else is drawn.
        Paint paint = (mSoundFile != null) ? mUnselectedLinePaint
                : mSelectedLinePaint;
        canvas.drawRect(selectionStart, 0, selectionEnd, measuredHeight,
                paint);
        if (mSoundFile == null) {
            return;
        }

        // Half the view height: the length a full-scale line reaches on each side of the centre.
        final float maxHeight = getMeasuredHeight() / 2f;

        int startX = (int) selectionStart;

        int perFrame;
        // When frames outnumber pixels, only every fourth column is drawn. Only columns inside the
        // selection are ever visited.
        if (mZoomFactorByZoomLevel <= 1.0) {
            perFrame = 4;
        } else {
            perFrame = 1;
        }

        //optimisation: when zoomed out draw only every 'perFrame' pixel
        for (int i = startX; i <= selectionEnd; i++) {
            if (perFrame == 1 || i % perFrame == 0) {
                int val = (int) (getScaledHeight(mZoomFactorByZoomLevel, i)
                        * maxHeight);

                // The +1 keeps a one-pixel line where the height is zero.
                drawWaveformLine(canvas, i, measuredHalfHeight - val,
                        measuredHalfHeight + 1 + val, mSelectedLinePaint);
            }
        }
    }

    protected void drawWaveformLine(Canvas canvas, int x, int y0, int y1,
                                    Paint paint) {
        canvas.drawLine(x, y0, x, y1, paint);
    }

    @Override
    public long getStartMs() {
        // Converted through the same ms-per-pixel ratio as millisToPixels and truncated to whole
        // milliseconds.
        return pixelsToMillisecs(selectionStart);
    }

    @Override
    public long getEndMs() {
        return pixelsToMillisecs(selectionEnd);
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    @Override
    public void setWaveformColor(final int waveformColorId) {
        mSelectedLinePaint.setColor(getResources().getColor(waveformColorId));
    }

    @Override
    public void setInactiveWaveformColor() {
        //no need to implement that, no second color by default
    }

    @Override
    public void setActiveWaveformColor() {
        //no need to implement that, no second color by default
    }

    public void setPlaybackLineStrokeWidth(float strokeWidth) {
        mPlaybackLinePaint.setStrokeWidth(strokeWidth);
    }

    public int pixelsToMillisecs(float pixels) {
        return (int) (pixels * getMsInPx());
    }

    private double getMsInPx() {
        return mDurationMs / (double) getMeasuredWidth();
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public int maxPos() {
        return mLenByZoomLevel;
    }

    /**
     * Rounds to the nearest frame; at 44100 Hz with 1152 samples per frame, 1 s gives 38.28 + 0.5,
     * truncated to 38.
     */
    public int secondsToFrames(double seconds) {
        return (int) (1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    /**
     * secondsToFrames scaled by pixels per frame; pixelsToSeconds below is its inverse, without
     * rounding.
     */
    public int secondsToPixels(double seconds) {
        double z = mZoomFactorByZoomLevel;
        return (int) (z * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        double z = mZoomFactorByZoomLevel;
        return (pixels * (double) mSamplesPerFrame / (mSampleRate * z));
    }

    public float getStart() {
        return selectionStart;
    }

    public float getEnd() {
        return selectionEnd;
    }

    public void setSegments(final List<Segment> segments) {
        if (segments != null) {
            for (Segment segment : segments) {
                // Keyed by stop time, so a later segment with the same stop replaces the earlier
                // one.
                segmentsMap.put(segment.getStop(), segment);
            }
        }
    }

    protected void computeDoublesForAllZoomLevels() {
        int numFrames = mSoundFile.getNumFrames();
        // The first pass finds the largest smoothed gain; if it exceeds 255, scaleFactor maps it
        // down to exactly 255.
        float maxGain = 1.0f;
        for (int i = 0; i < numFrames; i++) {
            float gain = getGain(i, numFrames, mSoundFile.getFrameGains());
            if (gain > maxGain) {
                maxGain = gain;
            }
        }
        scaleFactor = 1.0f;
        if (maxGain > 255.0) {
            scaleFactor = 255 / maxGain;
        }

        // Build histogram of 256 bins and figure out the new scaled max
        maxGain = 0;
        // The second pass counts scaled gains in 256 bins, clamped to 0..255, and records the
        // highest bin used.
        int gainHist[] = new int[256];
        for (int i = 0; i < numFrames; i++) {
            int smoothedGain = (int) (getGain(i, numFrames,
                    mSoundFile.getFrameGains()) * scaleFactor);
            if (smoothedGain < 0)
                smoothedGain = 0;
            if (smoothedGain > 255)
                smoothedGain = 255;

            if (smoothedGain > maxGain)
                maxGain = smoothedGain;

            gainHist[smoothedGain]++;
        }

        // Re-calibrate the min to be 5%
        // this is to eliminate background noise
        minGain = 0;
        // Raises the noise floor bin by bin until the bins passed hold 5% of the frames; for
        // example, 1000 frames stop once 50 are counted. minGain ends one past the last bin added.
        int sum = 0;
        while (minGain < 255 && sum < numFrames / 20) {
            sum += gainHist[(int) minGain];
            minGain++;
        }

        // Re-calibrate the max to drop the loudest 1%
        sum = 0;
        // Lowers the maximum until the loudest 1% of frames (10 of 1000) have been counted, but
        // not below 2.
        while (maxGain > 2 && sum < numFrames / 100) {
            sum += gainHist[(int) maxGain];
            maxGain--;
        }

        // At least 1, so getHeight never divides by zero when the clamped gains are nearly flat.
        range = Math.max(maxGain - minGain, 1f);

        // Example: 1000 px for 4000 frames gives 0.25 pixels per frame, drawn zoomed out, and a
        // length of 1000 px. A zero width gives a zero factor.
        float mWF = getMeasuredWidth() / (float) numFrames;

        mLenByZoomLevel = Math.round(mWF * numFrames);
        mZoomFactorByZoomLevel = mWF;
        Timber.d("computeDoublesForAllZoomLevels(): numFrames %d ; mesW %d ; len %d ; ratio %f", numFrames, getMeasuredWidth(), mLenByZoomLevel, mWF);
        // Set last, once every value that onDraw relies on has been computed.
        mInitialized = true;
    }

    /**
     * Three-point moving average of frame gains; gains 10, 20, 60 give 30 at index 1. The first
     * and last frames are averaged with their one neighbour, a single frame is returned as is, and
     * indexes past the end read the last frame.
     */
    protected float getGain(int i, int numFrames, int[] frameGains) {

        if (numFrames > frameGains.length) {
            Timber.d("%d %d, %d", i, numFrames, frameGains.length);
        }
        int endIndex = numFrames - 1;
        int index = Math.min(i, endIndex);
        if (numFrames < 2) {
            return frameGains[index];
        }
        if (index == 0) {
            return frameGains[0] / 2.0f + frameGains[1] / 2.0f;
        }
        if (index == endIndex) {
            return frameGains[numFrames - 2] / 2.0f
                    + frameGains[endIndex] / 2.0f;
        }
        return (frameGains[index - 1] / 3.0f + frameGains[index] / 3.0f + frameGains[index + 1] / 3.0f);
    }

    /**
     * Maps a smoothed gain onto 0..1: scaled, minus the noise floor, divided by range, then
     * clamped.
     */
    protected float getHeight(int i, int numFrames, int[] frameGains,
                              float scaleFactor, float minGain, float range) {
        float value = (getGain(i, numFrames, frameGains) * scaleFactor - minGain)
                / range;
        if (value < 0.0)
            value = 0.0f;
        if (value > 1.0)
            value = 1.0f;
        return value;
    }

    /**
     * With more pixels than frames, frames sit every intZoom columns. With intZoom 3, column 6
     * averages frames 1 and 2, column 7 shows frame 2 and column 8 stays empty. Columns 0 and 1
     * show half of frame 0 and all of it.
     */
    protected float getZoomedInHeight(final float zoomFactor, final int i) {
        int intZoom = (int) zoomFactor;
        if (i == 0)
            return 0.5f * getHeight(0, mSoundFile.getNumFrames(),
                    mSoundFile.getFrameGains(), scaleFactor, minGain, range);
        else if (i == 1)
            return getHeight(0, mSoundFile.getNumFrames(),
                    mSoundFile.getFrameGains(), scaleFactor, minGain, range);
        else if (i % intZoom == 0) {
            return 0.5f * (getHeight((i / intZoom) - 1,
                    mSoundFile.getNumFrames(), mSoundFile.getFrameGains(),
                    scaleFactor, minGain, range) + getHeight((i / intZoom),
                    mSoundFile.getNumFrames(), mSoundFile.getFrameGains(),
                    scaleFactor, minGain, range));
        } else if ((i - 1) % intZoom == 0) {
            return getHeight(((i - 1) / intZoom), mSoundFile.getNumFrames(),
                    mSoundFile.getFrameGains(), scaleFactor, minGain, range);
        } else {
            return 0.0f;
        }
    }

    /**
     * Each column averages the frame under it with the next one; at 0.25 pixels per frame, column
     * 10 uses frames 40 and 41.
     */
    protected float getZoomedOutHeight(float zoomFactor, int i) {
        int startFrame = (int) (i / zoomFactor);
        float startGain = getHeight(startFrame, mSoundFile.getNumFrames(),
                mSoundFile.getFrameGains(), scaleFactor, minGain, range);
        float endGain = getHeight(startFrame + 1,
                mSoundFile.getNumFrames(), mSoundFile.getFrameGains(),
                scaleFactor, minGain, range);
        return (startGain + endGain) * 0.5f;
    }

    protected float getNormalHeight(int i) {
        return getHeight(i, mSoundFile.getNumFrames(),
                mSoundFile.getFrameGains(), scaleFactor, minGain, range);
    }

    protected float getScaledHeight(float zoomFactor, int i) {
        // Exactly one pixel per frame reads the frame directly; the float is compared with the
        // literal 1.0.
        if (zoomFactor == 1.0) {
            return getNormalHeight(i);
        } else if (zoomFactor < 1.0) {
            return getZoomedOutHeight(zoomFactor, i);
        } else {
            return getZoomedInHeight(zoomFactor, i);
        }
    }
}
