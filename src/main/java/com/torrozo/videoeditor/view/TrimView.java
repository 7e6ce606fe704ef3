/*
 * The selection setters and setPlayback take pixels, while getStartMs and getEndMs return
 * milliseconds. millisToPixels converts in one direction only.
 */
package com.torrozo.videoeditor.view;

/**
 * A strip that shows a part's duration and lets the user select the kept range; positions are in pixels,
 * the kept range is read in milliseconds.
 */
public interface TrimView {
    void setDuration(long durationMs);

    float millisToPixels(int millis);

    void setSelectionStart(float selectionStart);

    void setSelectionEnd(float selectionEnd);

    void setPlayback(float pos);

    void invalidateCursor();

    long getStartMs();

    long getEndMs();

    void setInactiveWaveformColor();

    void setActiveWaveformColor();

    void setWaveformColor(int colorId);
}
