/*
 * EditFragment walks values() to build one button per constant, uses viewId to find a button again
 * and picks the tab fragment by constant. A new constant therefore needs its own view id and a
 * case in EditFragment.newTab, or it shows the video tab.
 */
package com.torrozo.videoeditor.editscreen;

import com.torrozo.videoeditor.R;

/**
 * The tabs of the edit screen that a ButtonTabBar can stand for, in tab bar order, each with its
 * button's view id, icon and name.
 */
public enum EditScreenTab {
    EDIT_VIDEO(R.id.edit_tab_video, R.drawable.ic_video, R.string.edit_tab_video),
    EDIT_MUSIC(R.id.edit_tab_music, R.drawable.avd_music, R.string.edit_tab_music),
    EDIT_TEXT(R.id.edit_tab_text, R.drawable.avd_text, R.string.edit_tab_text),
    EDIT_FILTERS(R.id.edit_tab_filters, R.drawable.ic_filters, R.string.edit_tab_filters),
    EDIT_FORMAT(R.id.edit_tab_format, R.drawable.ic_format, R.string.edit_tab_format);

    public final int viewId;
    public final int icon;
    public final int name;

    EditScreenTab(int viewId, int icon, int name) {
        this.viewId = viewId;
        this.icon = icon;
        this.name = name;
    }
}
