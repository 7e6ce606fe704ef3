/*
 * setPart binds the model to views found in an already inflated layout. Each view is optional, and
 * the handles are wired only when both exist. A drag runs through MarkerView's callbacks: start
 * records the handle's time, move converts finger pixels to ms with pxPerMs and clamps, and end
 * commits to the MediaPart and rebinds through setPart. onLayout places the handles again because
 * pxPerMs depends on measured widths, which are zero before layout.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.MediaPart;

/**
 * One row of an edit list: a media part with its trim handles (startmarker, endmarker inside
 * trim_view_container). Taps on the trim area are reported to the item action listener. The trim
 * area spans the part's whole file: the handles stand where the part starts and ends in it, and
 * a handle dragged moves that time as far as the finger moved; one dragged onto the other leaves
 * the part as it is and reports ITEM_EDIT_VIEW_CLIP_TRIMMED_OFF instead.
 */
public class ItemEditView extends LinearLayout implements MarkerView.MarkerListener {

    private MediaPart mPart;
    private ActionListener mItemActionListener;
    // Where the dragged handle stands, in ms of the file.
    private long mTrimMs;

    public ItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the part's project duration in seconds as a float, for example 2500 ms as "2.5".
     * Calling this again replaces the trim-area click listener rather than adding another.
     */
    public void setPart(MediaPart part) {
        mPart = part;
        TextView duration = findViewById(R.id.item_duration);
        if (duration != null) {
            duration.setText(String.valueOf(part.getDurationInProjectMs() / 1000f));
        }
        View trimContainer = findViewById(R.id.trim_view_container);
        if (trimContainer != null) {
            trimContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemActionListener != null) {
                        mItemActionListener.onAction(ActionId.ITEM_EDIT_VIEW_TRIMVIEW_CLICK);
                    }
                }
            });
        }
        MarkerView startMarker = findViewById(R.id.startmarker);
        MarkerView endMarker = findViewById(R.id.endmarker);
        if (startMarker != null && endMarker != null) {
            startMarker.setListener(this);
            endMarker.setListener(this);
            placeMarkers();
        }
    }

    /**
     * Pixels of the trim area per ms of the file: the file spans the area less the two handles,
     * so the handles touch when the part's start and end meet.
     */
    private float pxPerMs() {
        // Example: a 600 px area with 50 px handles over a 10000 ms file gives (600 - 100) / 10000
        // = 0.05 px per ms.
        return (findViewById(R.id.trim_view_container).getWidth() - 2 * findViewById(R.id.startmarker).getWidth())
                / (float) mPart.getOriginalDurationMs();
    }

    private void placeMarkers() {
        // The start handle moves right from its resting place by the start time. The end handle
        // moves by a non-positive amount: left by the time cut from the end. Example at 0.05 px/ms
        // in a 10000 ms file: a start of 2000 ms shifts 100 px, and an end of 8000 ms shifts -100
        // px.
        findViewById(R.id.startmarker).setTranslationX(mPart.getStartTimeMs() * pxPerMs());
        findViewById(R.id.endmarker).setTranslationX((mPart.getEndTimeMs() - mPart.getOriginalDurationMs()) * pxPerMs());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPart != null && findViewById(R.id.startmarker) != null) {
            placeMarkers();
        }
    }

    @Override
    public void markerTouchStart(MarkerView marker) {
        // The drag starts from the part's saved time, so each move is applied relative to that
        // time and not to the previous move.
        mTrimMs = marker.getId() == R.id.startmarker ? mPart.getStartTimeMs() : mPart.getEndTimeMs();
    }

    @Override
    public void markerTouchMove(MarkerView marker, float deltaX) {
        // deltaX is the total distance since touch down, so the time is recomputed from the saved
        // value on every move. The cast truncates toward zero.
        long movedMs = (long) (deltaX / pxPerMs());
        if (marker.getId() == R.id.startmarker) {
            // The start stays between 0 and the current end, and the end between the current start
            // and the file's length. Reaching the other handle is allowed here and is caught at
            // touch end.
            mTrimMs = Math.max(0, Math.min(mPart.getStartTimeMs() + movedMs, mPart.getEndTimeMs()));
            marker.setTranslationX(mTrimMs * pxPerMs());
        } else {
            mTrimMs = Math.max(mPart.getStartTimeMs(), Math.min(mPart.getEndTimeMs() + movedMs, mPart.getOriginalDurationMs()));
            marker.setTranslationX((mTrimMs - mPart.getOriginalDurationMs()) * pxPerMs());
        }
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        boolean start = marker.getId() == R.id.startmarker;
        if (mTrimMs == (start ? mPart.getEndTimeMs() : mPart.getStartTimeMs())) {
            // Nothing of the part would be left: it stays until its deletion is confirmed.
            placeMarkers();
            if (mItemActionListener != null) {
                mItemActionListener.onAction(ActionId.ITEM_EDIT_VIEW_CLIP_TRIMMED_OFF);
            }
            return;
        }
        if (start) {
            mPart.setStartTimeMs(mTrimMs);
        } else {
            mPart.setEndTimeMs(mTrimMs);
        }
        setPart(mPart); // the new length shown, the handles at the new times
    }

    public void setActive() {
        setActivated(true);
    }

    public void setItemActionListener(ActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }
}
