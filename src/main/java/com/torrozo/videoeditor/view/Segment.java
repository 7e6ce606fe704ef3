/*
 * An immutable pair of times set once in the constructor; getStop returns its value boxed as
 * Double, while getStart returns a primitive.
 */
package com.torrozo.videoeditor.view;

/**
 * A stretch of a waveform, from start to stop, in seconds.
 */
public class Segment {
    private final double start;
    private final double stop;

    public Segment(double start, double stop) {
        this.start = start;
        this.stop = stop;
    }

    public double getStart() {
        return start;
    }

    public Double getStop() {
        return stop;
    }
}
