/*
 * Only the constructor is defined on the view itself; the nested TransitionLength maps each choice
 * to milliseconds and back.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Picker of a transition's length.
 */
public class TransitionsSelectorView extends LinearLayout {

    public TransitionsSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lengths a transition can have, shortest first.
     */
    public enum TransitionLength {
        HALF_SECOND(500),
        ONE_SECOND(1000),
        ONE_AND_HALF_SECONDS(1500),
        TWO_SECONDS(2000);

        private final long lenMs;

        TransitionLength(long lenMs) {
            this.lenMs = lenMs;
        }

        public long getLenMs() {
            return lenMs;
        }

        /**
         * Indexes into declaration order, so 2 is ONE_AND_HALF_SECONDS; an index outside 0 to 3
         * throws ArrayIndexOutOfBoundsException.
         */
        public static TransitionLength valueOf(int ordinal) {
            return values()[ordinal];
        }

        /**
         * The longest length not above lenMs (the shortest when all are above).
         */
        public static TransitionLength findByLenMs(long lenMs) {
            // Relies on values() being in increasing order: each length not above lenMs overwrites
            // the previous one, which leaves the largest. Example: 1200 gives ONE_SECOND, and 300
            // keeps HALF_SECOND.
            TransitionLength found = HALF_SECOND;
            for (TransitionLength length : values()) {
                if (length.lenMs <= lenMs) found = length;
            }
            return found;
        }
    }
}
