/*
 * Builds the edit screen of the current project and switches between its tabs. onCreateView loads
 * the project, points the shared player at its playlist, wraps the player in a control and builds
 * one HelpersManager that hands each tab its helper; the tab buttons are made from EditScreenTab
 * in enum order. onViewCreated then shows the remembered tab. Each switch tells the old tab it
 * left the screen and the tabs before a new fragment goes into the content area. The project is
 * saved on every pause, and the player control is released when the view goes.
 */
package com.torrozo.videoeditor.editscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.AspectRatioTabFragment;
import com.torrozo.videoeditor.editscreen.tabs.EditScreenTopbar;
import com.torrozo.videoeditor.editscreen.tabs.EditScreen_tutorialHelper;
import com.torrozo.videoeditor.editscreen.tabs.FiltersTabFragment;
import com.torrozo.videoeditor.editscreen.tabs.HelpersManager;
import com.torrozo.videoeditor.editscreen.tabs.MusicTabFragment;
import com.torrozo.videoeditor.editscreen.tabs.PlayerTabWithEditBarFragment;
import com.torrozo.videoeditor.editscreen.tabs.TextTabFragment;
import com.torrozo.videoeditor.editscreen.tabs.VideoTabFragment;
import com.torrozo.videoeditor.fragments.ActionFragment;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayer;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.view.ButtonTabBar;
import com.torrozo.videoeditor.view.TextEditorView;

/**
 * The edit screen of the current project: the collapsing top bar, the tab bar and the current
 * tab, which holds the preview player and the tab's edit bar; the tabs' helpers come from one
 * HelpersManager. The toolbar's back button goes back and its share button opens the share
 * screen; a tab's "add music" opens the music screen. The project is saved whenever the screen
 * is paused, and the tab last chosen shows again when the screen comes back.
 */
public class EditFragment extends ActionFragment implements ButtonTabBar.OnTabBarClicked {

    /**
     * Loaded anew in each onCreateView; the same instance is shared by the player control, the
     * helpers and the save in onPause.
     */
    private Project mProject;
    private ProjectPlayerControl mPlayerControl;
    private HelpersManager mHelpersManager;
    private LinearLayout mTabBar;
    /**
     * Kept when the view is recreated, unlike mCurrentTab, so the tab that was shown before the
     * view was destroyed is selected again.
     */
    private EditScreenTab mCurrentTabId = EditScreenTab.EDIT_VIDEO;
    /**
     * Null until the first selection. onViewCreated resets it so that a recreated view doesn't try
     * to close a tab that belonged to the old view.
     */
    private PlayerTabWithEditBarFragment mCurrentTab;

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
        // Player callbacks are posted to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // The player comes from getInstance and is given this project's playlist before the
        // control is made over the same playlist.
        ProjectPlayer player = ProjectPlayer.getInstance(getContext(), handler);
        player.setPlaylist(mProject.getPlaylist());
        mPlayerControl = ProjectPlayerControl.newInstance(player, mProject.getPlaylist(), handler);

        Toolbar toolbar = view.findViewById(R.id.edit_toolbar);
        view.findViewById(R.id.edit_back).setOnClickListener(v -> onAction(ActionId.ACTION_FRAGMENT_BACK));
        view.findViewById(R.id.edit_share).setOnClickListener(v -> onAction(ActionId.ACTION_FRAGMENT_SHARE));
        EditScreenTopbar topbar = new EditScreenTopbar(toolbar, (AppBarLayout) view.findViewById(R.id.edit_app_bar));

        EditScreen_tutorialHelper tutorialHelper = new EditScreen_tutorialHelper(getContext(), topbar, (ViewGroup) view);
        // The helpers' action listener turns the tabs' add-music action into the fragment action
        // that opens the music screen, and passes every other action on unchanged.
        mHelpersManager = new HelpersManager(mProject, mPlayerControl, topbar, (BaseActivityCallback) getActivity(), getContext(),
                tutorialHelper, actionId -> onAction(actionId == ActionId.TAB_ACTION_ADD_MUSIC ? ActionId.ACTION_FRAGMENT_ADD_MUSIC : actionId),
                (TextEditorView) view.findViewById(R.id.text_editor_view));

        mTabBar = view.findViewById(R.id.edit_tab_bar);
        // The buttons follow EditScreenTab's declaration order and take its view ids, which
        // onTabSelected later uses to find them.
        for (EditScreenTab tab : EditScreenTab.values()) {
            ButtonTabBar button = new ButtonTabBar(tab.icon, getString(tab.name), false, tab, getContext(), this);
            button.setId(tab.viewId);
            mTabBar.addView(button);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCurrentTab = null;
        onTabSelected(mCurrentTabId);
    }

    @Override
    public void onTabSelected(EditScreenTab tab) {
        // Selecting the tab already shown does nothing. Otherwise the old tab is told it left the
        // screen only if it was on it, and told it was removed only if it still has a view.
        if (mCurrentTab != null) {
            if (tab == mCurrentTabId) return;
            if (mCurrentTab.isOnScreen()) mCurrentTab.onFragmentDisappearedFromScreen();
            if (mCurrentTab.getView() != null) mCurrentTab.onFragmentRemovedFromTabs();
        }
        ((ButtonTabBar) mTabBar.findViewById(mCurrentTabId.viewId)).select(false);
        ((ButtonTabBar) mTabBar.findViewById(tab.viewId)).select(true);
        // The buttons were switched above. On the first call, the old and the new id may name the
        // same button, which is deselected and then selected again.
        mCurrentTabId = tab;
        mCurrentTab = newTab(tab);
        mCurrentTab.setAppearsOnResume(true);
        // replace drops the previous tab fragment from the child fragment manager. commit runs
        // later, so the new tab isn't added until the transaction executes.
        getChildFragmentManager().beginTransaction().replace(R.id.edit_tab_content, mCurrentTab).commit();
    }

    /**
     * Each call makes a fresh fragment wired to that tab's helper from the one HelpersManager. The
     * format tab is built by its factory, and any tab not listed falls through to the video tab.
     */
    private PlayerTabWithEditBarFragment newTab(EditScreenTab tab) {
        PlayerTabWithEditBarFragment fragment;
        switch (tab) {
            case EDIT_MUSIC:
                fragment = new MusicTabFragment();
                fragment.setTabHelper(mHelpersManager.getMusicHelper());
                return fragment;
            case EDIT_TEXT:
                fragment = new TextTabFragment();
                fragment.setTabHelper(mHelpersManager.getTextHelper());
                return fragment;
            case EDIT_FILTERS:
                fragment = new FiltersTabFragment();
                fragment.setTabHelper(mHelpersManager.getFiltersHelper());
                return fragment;
            case EDIT_FORMAT:
                return AspectRatioTabFragment.newInstance(mHelpersManager.getAspectRatioHelper());
            default:
                fragment = new VideoTabFragment();
                fragment.setTabHelper(mHelpersManager.getVideoHelper());
                return fragment;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The tab handles back only while it is attached; false lets the caller handle it.
        return mCurrentTab.isAdded() && mCurrentTab.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause saves the whole project, so edits made in the tabs are kept when the screen
        // goes to the background or is replaced.
        mProject.save();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The control is released with the view, because onCreateView makes a new one each time.
        mPlayerControl.release();
    }
}
