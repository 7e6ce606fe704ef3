/*
 * Shows the filters tab's player and edit bar, and logs a Filters content view each time the tab
 * comes on screen.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import com.torrozo.videoeditor.util.Logger;

/**
 * The edit screen's filters tab: the player with the filters helper's list of filters.
 */
public class FiltersTabFragment extends PlayerTabWithEditBarFragment {

    @Override
    public void onFragmentAppearedOnScreen() {
        super.onFragmentAppearedOnScreen();
        Logger.logContentView("Filters");
    }

    @Override
    public String getFragmentTag() {
        // The tag is the class's simple name, the same for every instance.
        return FiltersTabFragment.class.getSimpleName();
    }
}
