/*
 * Base fragment for tabs that show the GL player view; it pauses the player's GL surface while the
 * tab is off screen and resumes it when the tab is shown. onCreateView inflates the root through
 * inflateRootTabView, which subclasses override, and finds the player view in it. The container
 * and background views used for full screen are supplied afterwards through
 * setPlayerViewFullScreenStuff. As the player's expand listener, the fragment centres the
 * container vertically and shows the background on expand, and undoes both on constrict.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.player.GLExoPlayerView;

import timber.log.Timber;

public abstract class PlayerTabFragment extends TabFragment implements GLExoPlayerView.ExpandFullScreenListener {

    protected GLExoPlayerView mExoPlayerView;
    private View mPlayerViewContainer, mPlayerFullScreenBackground;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflateRootTabView(inflater, container);
        // Every layout returned by inflateRootTabView must contain R.id.player_view, because the
        // lifecycle callbacks below use mExoPlayerView without a null check.
        mExoPlayerView = (GLExoPlayerView) root.findViewById(R.id.player_view);
        return root;
    }

    protected View inflateRootTabView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.player_tab_fragment, container, false);
    }

    /**
     * Either view may be null; onExpand and onConstrict skip a null one.
     */
    public void setPlayerViewFullScreenStuff(View playerViewContainer, View playerViewFullScreenBackground) {
        mPlayerViewContainer = playerViewContainer;
        mPlayerFullScreenBackground = playerViewFullScreenBackground;
    }

    @Override
    public void onFragmentAppearedOnScreen() {
        super.onFragmentAppearedOnScreen();
        mExoPlayerView.resumeGLSurfaceView();
    }

    @Override
    public void onFragmentDisappearedFromScreen() {
        super.onFragmentDisappearedFromScreen();
        Timber.d("player tab fragment onFragmentDisappearedFromScreen");
        mExoPlayerView.pauseGLSurfaceView();
        // Leaving the screen while expanded drops back to normal size, so the tab opens
        // constricted the next time it is shown.
        if (mExoPlayerView.isExpanded()) {
            mExoPlayerView.constrictPlayer();
        }
    }

    @Override
    public void onFragmentRemovedFromTabs() {
        super.onFragmentRemovedFromTabs();
    }

    @Override
    public void onExpand() {
        if (mPlayerViewContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerViewContainer.getLayoutParams();
            // -1 is RelativeLayout.TRUE, so this turns vertical centring on; the 0 in onConstrict
            // removes the rule again.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            mPlayerViewContainer.setLayoutParams(layoutParams);
        }
        if (mPlayerFullScreenBackground != null) {
            mPlayerFullScreenBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConstrict() {
        if (mPlayerViewContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerViewContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            mPlayerViewContainer.setLayoutParams(layoutParams);
        }
        if (mPlayerFullScreenBackground != null) {
            mPlayerFullScreenBackground.setVisibility(View.INVISIBLE);
        }
    }
}
