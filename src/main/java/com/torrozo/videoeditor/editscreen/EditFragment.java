package com.torrozo.videoeditor.editscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.EditScreenTopbar;
import com.torrozo.videoeditor.editscreen.tabs.EditScreen_tutorialHelper;
import com.torrozo.videoeditor.editscreen.tabs.EditScreen_videoHelper;
import com.torrozo.videoeditor.editscreen.tabs.VideoTabFragment;
import com.torrozo.videoeditor.fragments.ActionFragment;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayer;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * The edit screen of the current project: the collapsing top bar, the tab bar and the current
 * tab, which holds the preview player and the tab's edit bar. The toolbar's back button goes back
 * and its share button opens the share screen.
 */
public class EditFragment extends ActionFragment {

    private Project mProject;
    private ProjectPlayerControl mPlayerControl;
    private VideoTabFragment mVideoTab;

    public static EditFragment newInstance(ActionListener actionListener) {
        EditFragment f = new EditFragment();
        f.setActionListener(actionListener);
        return f;
    }

    @Override
    public String getFragmentTag() {
        return EditFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);

        mProject = Project.loadProject();
        Handler handler = new Handler(Looper.getMainLooper());
        ProjectPlayer player = ProjectPlayer.getInstance(getContext(), handler);
        player.setPlaylist(mProject.getPlaylist());
        mPlayerControl = ProjectPlayerControl.newInstance(player, mProject.getPlaylist(), handler);

        Toolbar toolbar = view.findViewById(R.id.edit_toolbar);
        view.findViewById(R.id.edit_back).setOnClickListener(v -> onAction(ActionId.ACTION_FRAGMENT_BACK));
        view.findViewById(R.id.edit_share).setOnClickListener(v -> onAction(ActionId.ACTION_FRAGMENT_SHARE));
        EditScreenTopbar topbar = new EditScreenTopbar(toolbar, (AppBarLayout) view.findViewById(R.id.edit_app_bar));

        EditScreen_tutorialHelper tutorialHelper = new EditScreen_tutorialHelper(getContext(), topbar, (ViewGroup) view);
        EditScreen_videoHelper videoHelper = new EditScreen_videoHelper(mProject, mPlayerControl, topbar, getContext(), tutorialHelper,
                actionId -> onAction(actionId));
        mVideoTab = new VideoTabFragment();
        mVideoTab.setTabHelper(videoHelper);
        mVideoTab.setAppearsOnResume(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(R.id.edit_tab_content, mVideoTab).commit();
    }

    @Override
    public boolean onBackPressed() {
        return mVideoTab.isAdded() && mVideoTab.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayerControl.release();
    }
}
