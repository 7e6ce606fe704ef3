/*
 * Draws its own track under the standard SeekBar drawing. onDraw paints a gray background, then,
 * unless a repeating window is set, yellow transition bands and white part dividers, and finally
 * lets SeekBar draw the thumb on top. Positions come from msToPx, which scales project
 * milliseconds to the padded width using the playlist's total duration. The same onDraw pass moves
 * the handler view and the play/pause button to the thumb's x, so they follow the thumb only when
 * the bar is redrawn.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.torrozo.videoeditor.model.Playlist;
import com.torrozo.videoeditor.model.Transition;
import com.torrozo.videoeditor.model.TransitionType;
import com.torrozo.videoeditor.model.VideoPart;

/**
 * The project's seek bar: its track shows the video parts along the project's time, a divider where each part
 * starts and a mark for each transition. In repeating mode the bar covers one part. A handler view and the
 * play/pause button follow the thumb.
 */
public class EditScreenSeekBar extends SeekBar {
    protected Paint mGrayPaint;
    private Paint mDividerPaint;
    private Paint mTransitionPaint;
    protected Playlist mPlaylist;
    private boolean isRepeatingMode;
    /**
     * -1 means no window. drawCustomTrack skips transitions and dividers only when repeating mode
     * is on and this is 0 or more.
     */
    private int repeatingWindow = -1;
    private View handlerView;
    private View playPauseBtn;

    public EditScreenSeekBar(Context context) {
        super(context);
        init();
    }

    public EditScreenSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditScreenSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mGrayPaint = new Paint();
        mGrayPaint.setColor(Color.GRAY);
        mDividerPaint = new Paint();
        mDividerPaint.setColor(Color.WHITE);
        mDividerPaint.setStrokeWidth(2f);
        mTransitionPaint = new Paint();
        mTransitionPaint.setColor(Color.YELLOW);
    }

    public void setData(Playlist playlist) {
        mPlaylist = playlist;
        invalidate();
    }

    public void setHandlerView(View handlerView) {
        this.handlerView = handlerView;
    }

    public void setSeekbarPlayPauseBtn(View playPauseBtn) {
        this.playPauseBtn = playPauseBtn;
    }

    public boolean isInRepeatingMode() {
        return isRepeatingMode;
    }

    /**
     * Stores both values without redrawing; the track changes on the next invalidate, for example
     * through update().
     */
    public void setRepeatingMode(boolean isRepeatingOn, int numberToRepeat) {
        isRepeatingMode = isRepeatingOn;
        repeatingWindow = numberToRepeat;
    }

    public void update() {
        invalidate();
    }

    protected long getProjectDurationMs() {
        return mPlaylist == null ? 0 : mPlaylist.getPlaylistDurationMs();
    }

    /**
     * Returns an offset from the left padding, not an absolute x. Example: a 1000 px view with 20
     * px padding on each side gives 960 px, so in a 30000 ms project 15000 ms maps to 480 px. A
     * zero or missing duration maps everything to 0. The multiplication is done in long before the
     * division, which keeps precision.
     */
    protected int msToPx(long ms) {
        long durationMs = getProjectDurationMs();
        int widthPx = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        return durationMs <= 0 ? 0 : (int) (widthPx * ms / durationMs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawCustomTrack(canvas);
        super.onDraw(canvas);
        // Uses the same scale as msToPx, but from progress over max, with max at least 1 so it
        // never divides by zero. Example: progress 50 of 100 on 960 px gives left padding + 480.
        float thumbX = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight())
                * (float) getProgress() / Math.max(1, getMax());
        if (handlerView != null) handlerView.setTranslationX(thumbX - handlerView.getWidth() / 2f);
        if (playPauseBtn != null) playPauseBtn.setTranslationX(thumbX - playPauseBtn.getWidth() / 2f);
    }

    protected void drawCustomTrack(Canvas canvas) {
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom(), mGrayPaint);
        // The gray background is always drawn; a missing playlist, or repeating mode with a window
        // index, leaves only that bar.
        if (mPlaylist == null || isRepeatingMode && repeatingWindow >= 0) {
            return;
        }
        drawTransitions(canvas);
        drawDividers(canvas);
    }

    protected void drawTransitions(Canvas canvas) {
        for (int i = 0; i < mPlaylist.getVideos().size(); i++) {
            VideoPart part = mPlaylist.getVideo(i);
            Transition transition = part.getTransition();
            if (transition == null || transition.getType() == TransitionType.NONE) continue;
            // The band ends where the part ends in project time and starts the transition's length
            // earlier. Example: a part ending at 10000 ms with a 1000 ms transition spans 9000 to
            // 10000 ms.
            long endMs = mPlaylist.getDurationOfVideosBeforeInMs(i) + part.getDurationInProjectMs();
            int xEnd = msToPx(endMs) + getPaddingLeft();
            int xStart = msToPx(endMs - transition.getLengthMs()) + getPaddingLeft();
            canvas.drawRect(xStart, getPaddingTop(), xEnd, getMeasuredHeight() - getPaddingBottom(), mTransitionPaint);
        }
    }

    protected void drawDividers(Canvas canvas) {
        // Starts at 1, so no line is drawn at the very start. Each divider sits where part i
        // begins, which is the sum of the earlier parts' durations.
        for (int i = 1; i < mPlaylist.getVideos().size(); i++) {
            int x = msToPx(mPlaylist.getDurationOfVideosBeforeInMs(i)) + getPaddingLeft();
            canvas.drawLine(x, getPaddingTop(), x, getMeasuredHeight() - getPaddingBottom(), mDividerPaint);
        }
    }
}
