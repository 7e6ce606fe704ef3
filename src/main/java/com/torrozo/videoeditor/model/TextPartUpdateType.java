/*
 * Of these, TextPart's own setters send only TEXT, FONT and START_TIME.
 */
package com.torrozo.videoeditor.model;

/**
 * What changed in a text part, as its update listeners are told.
 */
public enum TextPartUpdateType {
    START_TIME,
    END_TIME,
    TEXT,
    FONT,
    TEXT_APPEARANCE,
    POS,
    POS_X,
    POS_Y,
    ALIGNMENT,
    COLOR,
    ROTATION,
    TEXT_SIZE
}
