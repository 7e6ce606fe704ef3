/*
 * Draws a horizontal trim bar for a video and converts between pixel positions and milliseconds.
 * Callers set the duration, then move the selection edges and the playback cursor in pixel
 * coordinates. onDraw paints bars outside the selection, a filled rectangle over it and the cursor
 * on top. Conversions scale by duration divided by the current measured width, so they follow the
 * view's laid-out size.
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

import timber.log.Timber;

public class VideoTrimView
        extends View
        implements TrimView {
    public static final String TAG = "VideoTrimView";
    protected int mSelectedLineColor;
    protected int mSelectedLineColorInactive;
    protected Paint mSelectedLinePaint;
    protected Paint mUnselectedLinePaint;
    protected Paint mBorderLinePaint;
    protected Paint mPlaybackLinePaint;
    protected float mDensity;
    protected float mPlaybackPos;
    protected float selectionStart;
    protected float selectionEnd;
    protected Paint bgPaint;
    protected boolean mInitialized;
    private long mDurationMs;

    public VideoTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
        Timber.d(TAG);
    }

    private void init(final Context context) {
        setFocusable(false);
        // The selected paint starts in the inactive gray, and mSelectedLineColor equals that gray
        // until setWaveformColor supplies an active color.
        mSelectedLineColorInactive = getResources().getColor(R.color.waveform_selected_gray);
        mSelectedLineColor = mSelectedLineColorInactive;
        mSelectedLinePaint = new Paint();
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(mSelectedLineColor);
        mUnselectedLinePaint = new Paint();
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(getResources().getColor(R.color.waveform_unselected));
        bgPaint = new Paint();
        bgPaint.setAntiAlias(false);
        bgPaint.setColor(getResources().getColor(R.color.waveform_unselected_bkgnd_overlay));
        mBorderLinePaint = new Paint();
        mBorderLinePaint.setAntiAlias(true);
        mBorderLinePaint.setStrokeWidth(1.5f);
        mBorderLinePaint.setPathEffect(new DashPathEffect(new float[]{3.0f, 2.0f}, 0.0f));
        mBorderLinePaint.setColor(getResources().getColor(R.color.selection_border));
        mPlaybackLinePaint = new Paint();
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(6.0f);
        mPlaybackLinePaint.setColor(Color.WHITE);
        // A negative playback position means no cursor, so onDraw skips the cursor and
        // invalidateCursor redraws the whole view.
        mPlaybackPos = -1.0f;
        selectionStart = 0;
        selectionEnd = 0;
        mDensity = 1.0f;
        mInitialized = false;
    }

    @Override
    public void setDuration(long duration) {
        // Only this call sets mInitialized, so isInitialized stays false until a duration is
        // known.
        mDurationMs = duration;
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public int secondsToPixels(double seconds) {
        // Goes through whole milliseconds and truncates: at 20 ms per pixel, 1.5 s becomes 1500 ms
        // and then 75 px.
        return (int) (millisToPixels((int) (seconds * 1000)));
    }

    public double pixelsToSeconds(int pixels) {
        return (double) pixelsToMillis(pixels) / 1000;
    }

    @Override
    public float millisToPixels(int millis) {
        // Example: a 10000 ms video in a 500 px wide view gives 20 ms per pixel, so 3000 ms maps
        // to 150 px.
        return (float) (millis / getMsInPx());
    }

    public int pixelsToMillis(float pixels) {
        // Inverse of millisToPixels, truncated toward zero: 150.9 px at 20 ms per pixel gives 3018
        // ms.
        return (int) (pixels * getMsInPx());
    }

    @Override
    public void setSelectionStart(float selectionStart) {
        this.selectionStart = selectionStart;
        // Moving either edge hides the cursor until setPlayback is called again; neither setter
        // invalidates, so the change shows on the next draw.
        mPlaybackPos = -1.0f;
    }

    @Override
    public void setSelectionEnd(float selectionEnd) {
        this.selectionEnd = selectionEnd;
        mPlaybackPos = -1.0f;
    }

    public float getStart() {
        return selectionStart;
    }

    public float getEnd() {
        return selectionEnd;
    }

    @Override
    public void setPlayback(float pos) {
        // The position is a pixel x, drawn only when it lies strictly between the selection edges.
        mPlaybackPos = pos;
    }

    public void recomputeHeights(float density) {
        mDensity = density;
        invalidate();
    }

    private double getMsInPx() {
        // Milliseconds per pixel, recomputed from the current measured width on every call.
        return (double) mDurationMs / this.getMeasuredWidth();
    }

    @Override
    public void invalidateCursor() {
        // The post variants of invalidate can be called from a thread other than the UI thread.
        if (mPlaybackPos < 0) {
            postInvalidate();
        } else {
            // Only a 12 px strip centred on the cursor is redrawn, which covers the 6 px playback
            // stroke.
            postInvalidate((int) mPlaybackPos - 6, 0, (int) mPlaybackPos + 6, this.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int measuredWidth = this.getMeasuredWidth();
        final int measuredHeight = this.getMeasuredHeight();
        final int mCenterLine = measuredHeight / 2;
        canvas.drawRect(selectionStart, 0, selectionEnd, measuredHeight, bgPaint);
        // Bars outside the selection reach 28% of the half height on each side of the centre: a
        // 100 px tall view has centre 50 and bars from 36 to 64.
        final float lineHeight = 0.28f * mCenterLine;
        canvas.drawRect(0, mCenterLine - lineHeight, selectionStart, mCenterLine + lineHeight, mUnselectedLinePaint);
        canvas.drawRect(selectionEnd, mCenterLine - lineHeight, measuredWidth, mCenterLine + lineHeight, mUnselectedLinePaint);
        // Drawn after the background overlay and extended 2 px left of selectionStart, covering
        // the selection at full height.
        canvas.drawRect(selectionStart - 2, 0, selectionEnd, measuredHeight, mSelectedLinePaint);
        // Strict comparisons hide the cursor when it sits on an edge or is -1.
        if (selectionStart < mPlaybackPos && mPlaybackPos < selectionEnd) {
            canvas.drawLine(mPlaybackPos, 0, mPlaybackPos, measuredHeight, mPlaybackLinePaint);
        }
    }

    @Override
    public long getStartMs() {
        // The pixel edge is converted with the current width, so the result changes if the view is
        // resized while the stored pixels stay fixed.
        return pixelsToMillis(selectionStart);
    }

    @Override
    public long getEndMs() {
        return pixelsToMillis(selectionEnd);
    }

    @Override
    public void setInactiveWaveformColor() {
        // Only the paint changes and no invalidate is issued, so the color appears on the next
        // draw.
        mSelectedLinePaint.setColor(mSelectedLineColorInactive);
    }

    @Override
    public void setActiveWaveformColor() {
        mSelectedLinePaint.setColor(mSelectedLineColor);
    }

    @Override
    public void setWaveformColor(int colorId) {
        // Replaces the active color and applies it at once, so a later setInactiveWaveformColor
        // followed by setActiveWaveformColor restores this color.
        mSelectedLineColor = getResources().getColor(colorId);
        mSelectedLinePaint.setColor(mSelectedLineColor);
    }
}
