/*
 * Shows the project in Instagram's square frame on one pager page and writes that page's choice
 * into the project. When the page appears, it takes the shared player control for its own view and
 * switches the view to the share state. When it disappears, it pauses and gives the view back.
 * Both the pager's lifecycle and the share screen may report the same change, so the isOnScreen
 * checks make each step run once per showing.
 */
package com.torrozo.videoeditor.editscreen.tabs.shareinstagram;

import com.torrozo.videoeditor.editscreen.tabs.PlayerTabFragment;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.GLExoPlayerView;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * One page of the Instagram share screen: the project played in Instagram's square frame, either cropped
 * (the frame can be dragged over the video) or fitted whole. Its choice and the frame's position become the
 * project's crop settings.
 */
public class ShareInstagramTabFragment extends PlayerTabFragment implements ProjectSettingProvider {

    /**
     * Set only by newInstance.
     */
    private Project mProject;
    private ProjectPlayerControl mPlayerControl;
    private boolean mNoCrop;

    /**
     * Like the share tab, the project and player are held in plain fields, not in the arguments.
     */
    public static ShareInstagramTabFragment newInstance(Project project, ProjectPlayerControl playerControl, boolean noCrop) {
        ShareInstagramTabFragment fragment = new ShareInstagramTabFragment();
        fragment.mProject = project;
        fragment.mPlayerControl = playerControl;
        fragment.mNoCrop = noCrop;
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        // Adding the flag gives the two pages different tags, one ending in false for crop and one
        // in true for fit.
        return getClass().getSimpleName() + mNoCrop;
    }

    /**
     * The pager resumes only the page on screen, so a page appears when it resumes and leaves when it pauses.
     */
    @Override
    public void onResume() {
        super.onResume();
        onFragmentAppearedOnScreen();
    }

    @Override
    public void onPause() {
        // Runs before super.onPause, so the player is paused and detached while the fragment is
        // still resumed.
        onFragmentDisappearedFromScreen();
        super.onPause();
    }

    /**
     * Told both by the pager's lifecycle and by the share screen: only the first telling counts.
     */
    @Override
    public void onFragmentAppearedOnScreen() {
        if (isOnScreen()) return;
        super.onFragmentAppearedOnScreen();
        mPlayerControl.setPlayerView(mExoPlayerView);
        // The style flag fits the whole video into the square; without it the video fills the square.
        mExoPlayerView.switchTo(GLExoPlayerView.PlayerViewState.SHARE_TO_INSTA, mNoCrop);
    }

    @Override
    public void onFragmentDisappearedFromScreen() {
        if (!isOnScreen()) return;
        super.onFragmentDisappearedFromScreen();
        mPlayerControl.pause();
        mPlayerControl.removePlayerView(mExoPlayerView);
    }

    @Override
    public void updateProjectSettings(Project project) {
        project.noCrop(mNoCrop);
        // With noCrop both shifts are 0, since the whole video is shown and cannot be moved.
        // Otherwise the frame's current shift from the view is saved.
        project.setShiftX(mNoCrop ? 0 : mExoPlayerView.getShiftX());
        project.setShiftY(mNoCrop ? 0 : mExoPlayerView.getShiftY());
    }
}
