/*
 * Turns a tap's pixels into frame fractions, using the size from initMinMax. It compares them with
 * the text parts' positions and reports the closest one to the click listener.
 */
package com.torrozo.videoeditor.player;

import android.content.Context;
import android.view.MotionEvent;

import com.torrozo.videoeditor.interfaces.OnTextPartClickListener;
import com.torrozo.videoeditor.listener.SelectPosTouchListener;
import com.torrozo.videoeditor.model.TextPart;

import java.util.List;

/**
 * On the video frame: a tap reports the text part placed nearest to it (positions are fractions of the frame
 * from its centre), or null when none is within a tenth of the frame.
 */
class TextPosSelectorListener extends SelectPosTouchListener {
    private static final float MAX_DISTANCE = 0.1f;
    private OnTextPartClickListener onClickListener;
    private List<TextPart> textParts;
    private int width;
    private int height;

    TextPosSelectorListener(Context context) {
        super(context);
    }

    void setOnClickListener(OnTextPartClickListener listener) {
        onClickListener = listener;
    }

    void setTextPartsProvider(List<TextPart> textParts) {
        this.textParts = textParts;
    }

    void initMinMax(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onClick(MotionEvent e) {
        // Taps are ignored without a listener or before initMinMax gives a non-zero size, which
        // also avoids dividing by zero.
        if (onClickListener == null || width == 0 || height == 0) return;
        // E.g. a tap at x 540 on a 1080-wide frame gives 0, the centre.
        float x = e.getX() / width - 0.5f;
        float y = e.getY() / height - 0.5f;
        TextPart nearest = null;
        // Starting at the maximum means a part farther than 0.1 never wins; because the test is
        // <=, a later part at an equal distance replaces an earlier one.
        float nearestDistance = MAX_DISTANCE;
        if (textParts != null) {
            for (TextPart textPart : textParts) {
                float distance = (float) Math.hypot(textPart.getPosX() - x, textPart.getPosY() - y);
                if (distance <= nearestDistance) {
                    nearest = textPart;
                    nearestDistance = distance;
                }
            }
        }
        // Called with null when nothing is near, so the listener also hears of taps on empty
        // places.
        onClickListener.onClick(nearest);
    }
}
