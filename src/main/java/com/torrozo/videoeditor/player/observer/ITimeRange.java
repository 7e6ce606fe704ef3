/*
 * Contract for testing whether a clip index and a millisecond position fall inside a span.
 */
package com.torrozo.videoeditor.player.observer;

public interface ITimeRange {

    boolean isInRange(int clipPos, long posMs);
}
