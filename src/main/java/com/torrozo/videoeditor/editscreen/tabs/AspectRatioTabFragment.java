/*
 * Builds the format tab fragment, attaching its helper before any view exists and logging to
 * Crashlytics whether that helper was null, then records a "Format" content view each time the tab
 * comes on screen.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import com.crashlytics.android.Crashlytics;
import com.torrozo.videoeditor.util.Logger;

public class AspectRatioTabFragment extends PlayerTabWithEditBarFragment {

    public static AspectRatioTabFragment newInstance(EditScreen_formatHelper aspectRatioHelper) {
        AspectRatioTabFragment timelineTabFragment = new AspectRatioTabFragment();
        timelineTabFragment.setTabHelper(aspectRatioHelper);
        String s = "newInstance, aspectRatioHelper" + (aspectRatioHelper == null ? " == null" : " != null");
        Crashlytics.log(s);
        return timelineTabFragment;
    }

    @Override
    public void onFragmentAppearedOnScreen() {
        super.onFragmentAppearedOnScreen();
        Logger.logContentView("Format");
    }

    @Override
    public String getFragmentTag() {
        // The tag is the simple class name, so every instance of this class shares one tag.
        return getClass().getSimpleName();
    }
}
