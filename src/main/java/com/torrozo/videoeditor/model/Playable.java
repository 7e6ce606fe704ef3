/*
 * Playlist sums getDurationInProjectMs to place items on the project's timeline, while
 * TransitionsProvider measures inside a part by getRealDurationMs.
 */
package com.torrozo.videoeditor.model;

import java.io.File;

/**
 * An item the player plays: the piece of a file between start and end time (ms of the file), at a speed.
 */
public interface Playable {
    File getFile();

    long getStartTimeMs();

    long getEndTimeMs();

    float getSpeed();

    long getRealDurationMs();

    long getDurationInProjectMs();
}
