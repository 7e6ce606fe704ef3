/*
 * Adds only a fixed tag, the class's simple name, to the shared player-with-edit-bar tab fragment.
 */
package com.torrozo.videoeditor.editscreen.tabs;

/**
 * The edit screen's video tab: the player with the video helper's edit list under it.
 */
public class VideoTabFragment extends PlayerTabWithEditBarFragment {

    @Override
    public String getFragmentTag() {
        return VideoTabFragment.class.getSimpleName();
    }
}
