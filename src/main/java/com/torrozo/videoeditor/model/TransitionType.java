/*
 * ProjectModel stores these by ordinal, so new entries belong at the end. NONE, ordinal 0, is a
 * new project's default, and STROBE is the only video type.
 */
package com.torrozo.videoeditor.model;

/**
 * Effects between two parts (and at the project's start and end). Pro ones need a purchase; video ones are
 * played as clips of their own rather than overlapping the parts.
 */
public enum TransitionType {
    NONE(false, false),
    FADE(false, false),
    BLACK(false, false),
    WHITE(false, false),
    SLIDE(true, false),
    ZOOM(true, false),
    STROBE(true, true);

    private final boolean pro;
    private final boolean video;

    TransitionType(boolean pro, boolean video) {
        this.pro = pro;
        this.video = video;
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isVideo() {
        return video;
    }
}
