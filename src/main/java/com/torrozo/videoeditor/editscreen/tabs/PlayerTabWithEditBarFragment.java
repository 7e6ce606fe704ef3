/*
 * Player tab whose bottom container holds the edit bar from its tab helper, with the fragment's
 * lifecycle forwarded to that helper. The helper must be set through setTabHelper before
 * onCreateView, which builds the edit bar and shows it in place of any earlier container view. On
 * appearing, the helper prepares its view against the player and shows its tutorial. Disappearing
 * and removal call the helper's teardown hooks, and back presses go to the helper first.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.torrozo.videoeditor.R;

import timber.log.Timber;

public abstract class PlayerTabWithEditBarFragment extends PlayerTabWithBottomContainerFragment {

    protected EditScreen_playerTabHelper mTabHelper;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setPlayerViewFullScreenStuff(view.findViewById(R.id.player_view_container), view.findViewById(R.id.full_screen_player_background));
        if (mTabHelper == null) {
            String errMsg = "Avoided NullPointerException: onCreateView()! Check code!";
            Crashlytics.log(errMsg);
            Timber.e(new NullPointerException(errMsg), errMsg);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            mTabHelper.initTabEditBar();
            // The cast requires the helper to also be an EditScreen_tabWithEditBarHelper; passing
            // true hides whatever view was on top before.
            showInContainer(((EditScreen_tabWithEditBarHelper) mTabHelper).getEditBar(), true);
        }
        return view;
    }

    @Override
    protected View inflateRootTabView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // This layout variant includes the seek handler, and it must also hold
        // player_view_container and full_screen_player_background or those views arrive as null.
        return inflater.inflate(R.layout.player_tab_fragment_with_seek_handler, container, false);
    }

    @Override
    public void onFragmentAppearedOnScreen() {
        super.onFragmentAppearedOnScreen();
        if (mTabHelper != null) {
            mTabHelper.prepareTabViewToDisplaying(mExoPlayerView);
            mTabHelper.showTutorial();
        }
    }

    @Override
    public void onFragmentDisappearedFromScreen() {
        super.onFragmentDisappearedFromScreen();
        if (mTabHelper != null) {
            mTabHelper.prepareViewToDestroying();
        }
    }

    @Override
    public void onFragmentRemovedFromTabs() {
        super.onFragmentRemovedFromTabs();
        if (mTabHelper != null) {
            mTabHelper.onFragmentRemoved();
        }
    }

    public void setTabHelper(EditScreen_playerTabHelper tabHelper) {
        mTabHelper = tabHelper;
        // Registers this fragment as the helper's expand/constrict listener, so tabHelper must not
        // be null.
        mTabHelper.setFragmentExpandFullScreenListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // When the helper does not consume the back press, the parent class decides.
        return mTabHelper.onBackPressed() ? true : super.onBackPressed();
    }
}
