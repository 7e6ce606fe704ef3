package com.torrozo.videoeditor.editscreen;

/**
 * The tabs of the edit screen that a ButtonTabBar can stand for.
 */
public enum EditScreenTab {
    EDIT_VIDEO
}
