/*
 * Playlist rebuilds after any of these ends for a video part.
 */
package com.torrozo.videoeditor.model;

/**
 * What changed in a media part, as its update listeners are told.
 */
public enum MediaPartUpdateType {
    START_TIME,
    END_TIME,
    SPEED,
    ROTATION,
    SPLIT,
    VOLUME
}
