/*
 * Draws the project's audio playlist on the edit screen seek bar as a row of coloured blocks, one
 * per audio, over a grey background. In video mode the parent's track drawing is used instead.
 * Block edges come from the playlist's cumulative durations converted to pixels, and the blocks
 * are cut at the project duration so audio that runs past the end of the video is not shown.
 * Transitions and dividers are drawn after the blocks so they stay on top.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.torrozo.videoeditor.util.Const;
import com.torrozo.videoeditor.model.Playable;
import com.torrozo.videoeditor.model.PlayableMediaPart;

import java.util.List;

public class AudioSeekBar extends EditScreenSeekBar {

    private Paint[] waveformPaints;

    public AudioSeekBar(Context context) {
        super(context);
    }

    public AudioSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isVideoMode;

    @Override
    protected void init() {
        super.init();

        isVideoMode = false;
        // One paint per entry of Const.WAVEFORM_COLORS, resolved from colour resources;
        // getWaveformPaint picks among them.
        waveformPaints = new Paint[Const.WAVEFORM_COLORS.length];
        for (int i = 0; i < Const.WAVEFORM_COLORS.length; i++) {
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(getResources().getColor(Const.WAVEFORM_COLORS[i]));
            waveformPaints[i] = paint;
        }
    }

    public void setVideoMode(final boolean isVideoMode) {
        // Redraws only when the mode actually changes.
        final boolean invalidate = this.isVideoMode != isVideoMode;
        this.isVideoMode = isVideoMode;
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    public void setRepeatingMode(boolean isRepeatingOn, int numberToRepeat) {
    }

    @Override
    protected void drawCustomTrack(final Canvas canvas) {

        if (isVideoMode) {
            super.drawCustomTrack(canvas);
        } else {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom(), mGrayPaint);//grey background
            if (mPlaylist == null) {
                return;
            }

            drawTracks(canvas);
            drawTransitions(canvas);
            drawDividers(canvas);//dividers on top
        }

    }

    protected void drawTracks(final Canvas canvas) {
        if (getProjectAudios().size() < 1) {
            return;
        }

        long prevPlayableDuration = getDurationOfAudiosBefore(0);
        long sumOfAudiosDuration = prevPlayableDuration;
        Paint paint;

        int xPxStart = msToPx(sumOfAudiosDuration) + getPaddingLeft();

        int audioBeforeImmediatelyAfterProjectDuration;
        // Each pass draws audio i-1 from the previous edge to the cumulative duration before audio
        // i, clamped to the project length. Example with audios of 3000 and 4000 ms and a 5000 ms
        // project: pass i=1 draws audio 0 from 0 to 3000 ms, then 3000 + 4000 >= 5000 causes a
        // break with i=2.
        for (audioBeforeImmediatelyAfterProjectDuration = 1; audioBeforeImmediatelyAfterProjectDuration < getProjectAudios().size(); audioBeforeImmediatelyAfterProjectDuration++) {
            prevPlayableDuration = getDurationOfAudiosBefore(audioBeforeImmediatelyAfterProjectDuration);//prev + actual duration

            if (prevPlayableDuration > getProjectDurationMs()) {
                prevPlayableDuration = getProjectDurationMs();//clamp to project duration
            }

            final int xPxEnd = msToPx(prevPlayableDuration) + getPaddingLeft();

            paint = getWaveformPaint(audioBeforeImmediatelyAfterProjectDuration - 1);
            canvas.drawRect(xPxStart, getPaddingTop(), xPxEnd, getMeasuredHeight() - getPaddingBottom(), paint);

            sumOfAudiosDuration = prevPlayableDuration;
            //for over-duration audios cut xEnd and break
            if (sumOfAudiosDuration + getProjectAudio(audioBeforeImmediatelyAfterProjectDuration).getRealDurationMs() >= getProjectDurationMs()) {
                // Steps past the current audio so that the decrement after the loop brings the
                // index back to it; that audio is then drawn after the loop, cut at the project
                // end.
                audioBeforeImmediatelyAfterProjectDuration++;//last audio will be drawn with length crop
                xPxStart = xPxEnd;//start where previous ended
                break;
            }

            xPxStart = xPxEnd;//start where previous ended
        }

        //for last audio just set xEnd to the smaller of audios and project duration and draw that piece
        if (sumOfAudiosDuration == getProjectDurationMs()) {
            // Reached when the clamp has already pushed the edge to the project end, leaving
            // nothing more to draw.
            return;
        }
        // Without a break the loop leaves the index at the playlist size, so this selects the last
        // audio. With a single audio the loop never runs and index 0 is used.
        audioBeforeImmediatelyAfterProjectDuration--;

        final int xPxEnd;
        // The last block ends at the smaller of the total audio length and the project length; in
        // the example above, audio 1 spans 3000 to 5000 ms.
        if (mPlaylist.getAudiosDurationMs() < getProjectDurationMs()) {
            xPxEnd = msToPx(mPlaylist.getAudiosDurationMs()) + getPaddingLeft();
        } else {
            xPxEnd = msToPx(getProjectDurationMs()) + getPaddingLeft();
        }

        paint = getWaveformPaint(audioBeforeImmediatelyAfterProjectDuration);
        canvas.drawRect(xPxStart, getPaddingTop(), xPxEnd, getMeasuredHeight() - getPaddingBottom(), paint);
    }

    private Paint getWaveformPaint(final int i) {
        // The colour depends on the part's id, not its position, so an audio keeps its colour when
        // the playlist is reordered. Entries must be PlayableMediaPart for the cast to succeed.
        return waveformPaints[((PlayableMediaPart) mPlaylist.getAudioPlaylist().get(i)).getId() % waveformPaints.length];
    }

    protected long getDurationOfAudiosBefore(final int i) {
        return mPlaylist.getDurationOfAudiosBeforeInMs(i);
    }

    protected List<Playable> getProjectAudios() {
        return mPlaylist.getAudioPlaylist();
    }

    protected Playable getProjectAudio(final int i) {
        return mPlaylist.getAudioPlaylist().get(i);
    }
}
