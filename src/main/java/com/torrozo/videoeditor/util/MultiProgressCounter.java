/*
 * Keeps parallel arrays of weights and fractions indexed by job; each update overwrites one slot,
 * and getProgressPercent combines all slots as a weighted mean.
 */
package com.torrozo.videoeditor.util;

/**
 * Progress of several jobs run one after another, as one fraction. Each job has a slot by index and a weight
 * (its total, e.g. a duration); a slot's progress is given as done/total or as a fraction.
 */
public class MultiProgressCounter {

    private final long[] mTotals;
    private final float[] mFractions;

    public MultiProgressCounter(int count) {
        mTotals = new long[count];
        mFractions = new float[count];
    }

    /**
     * Sets the slot's weight to total and its fraction to done / total.
     */
    public void onProgressUpdate(int index, long done, long total) {
        mTotals[index] = total;
        // A total of 0 or less gives fraction 0, and done beyond the total is capped at 1.
        mFractions[index] = total > 0 ? Math.min(1f, (float) done / total) : 0f;
    }

    /**
     * Leaves the weight unchanged, so a slot never given a total adds nothing to the result.
     */
    public void onProgressUpdate(int index, float fraction) {
        mFractions[index] = Math.max(0f, Math.min(1f, fraction));
    }

    /**
     * The weighted share done, 0..1.
     */
    public float getProgressPercent() {
        double total = 0;
        double done = 0;
        for (int i = 0; i < mTotals.length; i++) {
            total += mTotals[i];
            done += mTotals[i] * (double) mFractions[i];
        }
        // Example: totals 1000 and 3000 with fractions 1 and 0.5 give 2500 / 4000 = 0.625; no
        // weights at all give 0.
        return total > 0 ? (float) (done / total) : 0f;
    }
}
