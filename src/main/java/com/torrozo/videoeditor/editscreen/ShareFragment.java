/*
 * Shows the current project's share screen. onCreateView loads the project, points the shared
 * player at its playlist and builds the Instagram helper and the share helper used by the single
 * ShareTabFragment; onViewCreated puts that tab in place. The tab's actions go up to the
 * fragment's listener, except leaving the Instagram screen, which makes the tab appear on screen
 * again. Back goes to the share helper while the tab is attached. When the view goes, the tab is
 * removed and the player control released.
 */
package com.torrozo.videoeditor.editscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.EditScreen_shareHelper;
import com.torrozo.videoeditor.editscreen.tabs.EditScreen_shareInstagramHelper;
import com.torrozo.videoeditor.editscreen.tabs.ShareTabFragment;
import com.torrozo.videoeditor.fragments.ActionFragment;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayer;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * The share screen of the current project (FragmentsManager.SHARE_FRAGMENT): the share tab, with the preview
 * player and the share bar, under a back button. Leaving the Instagram screen gives the player back to the tab.
 */
public class ShareFragment extends ActionFragment {

    private Project mProject;
    private ProjectPlayerControl mPlayerControl;
    private EditScreen_shareHelper mShareHelper;
    private ShareTabFragment mShareTab;

    public static ShareFragment newInstance(ActionListener actionListener) {
        ShareFragment f = new ShareFragment();
        f.setActionListener(actionListener);
        return f;
    }

    @Override
    public String getFragmentTag() {
        return ShareFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment, container, false);

        mProject = Project.loadProject();
        Handler handler = new Handler(Looper.getMainLooper());
        ProjectPlayer player = ProjectPlayer.getInstance(getContext(), handler);
        player.setPlaylist(mProject.getPlaylist());
        mPlayerControl = ProjectPlayerControl.newInstance(player, mProject.getPlaylist(), handler);

        view.findViewById(R.id.share_back).setOnClickListener(v -> onAction(ActionId.ACTION_FRAGMENT_BACK));

        // Both helpers share one listener; SHARE_INSTAGRAM_EXIT is handled here and never reaches
        // the fragment's own listener.
        ActionListener tabActionListener = actionId -> {
            if (actionId == ActionId.SHARE_INSTAGRAM_EXIT) {
                // The field is read when the action arrives, so the tab assigned below is the one
                // told it appeared again.
                mShareTab.onFragmentAppearedOnScreen();
            } else {
                onAction(actionId);
            }
        };
        EditScreen_shareInstagramHelper instagramHelper = new EditScreen_shareInstagramHelper(mProject, mPlayerControl,
                getChildFragmentManager(), this, getContext(), tabActionListener);
        mShareHelper = new EditScreen_shareHelper(mProject, mPlayerControl, this, getContext(), instagramHelper, null, tabActionListener);
        mShareTab = ShareTabFragment.newInstance(mShareHelper);
        // The tab is also the helper's full-screen listener, so the helper and the tab hold each
        // other.
        mShareHelper.setFragmentExpandFullScreenListener(mShareTab);
        mShareTab.setAppearsOnResume(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab goes in only once the view exists, because its container is inside that view.
        getChildFragmentManager().beginTransaction().replace(R.id.share_tab_content, mShareTab).commit();
    }

    @Override
    public boolean onBackPressed() {
        // False while the tab is detached, which leaves back to the caller.
        return mShareTab.isAdded() && mShareHelper.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tab is told it leaves the tabs only if it is still added, and before the player
        // control it uses is released.
        if (mShareTab.isAdded()) {
            mShareTab.onFragmentRemovedFromTabs();
        }
        mPlayerControl.release();
    }
}
