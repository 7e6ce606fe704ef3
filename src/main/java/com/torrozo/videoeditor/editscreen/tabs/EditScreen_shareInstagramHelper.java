/*
 * Shows and runs a full-screen share-to-Instagram view over the share tab, with a tab pager whose
 * fragments edit project settings before sharing. initBar must supply the container before showBar
 * runs. showBar inflates a fresh view each time, clears the project's compiled output path and
 * resumes the share manager. The share button lets the selected tab write its settings into the
 * project, saves, then shares. Exiting clears the compiled path again, saves, removes the view and
 * reports SHARE_INSTAGRAM_EXIT, while onResume and onPause pass visibility to the selected tab's
 * fragment.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.content.Context;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.shareinstagram.ProjectSettingProvider;
import com.torrozo.videoeditor.editscreen.tabs.shareinstagram.ShareInstagramPagerAdapter;
import com.torrozo.videoeditor.editscreen.tabs.shareinstagram.ShareInstagramViewPager;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;
import com.torrozo.videoeditor.sharing.ShareInstagramManager;
import com.torrozo.videoeditor.util.Logger;

import timber.log.Timber;

public class EditScreen_shareInstagramHelper {

    private ProjectPlayerControl mPlayerControl;
    private BaseActivityCallback mBaseActivityCallback;

    private IViewWithContainer mParentView;

    private Project mProject;

    private View mShareInstagramView;

    private ShareInstagramManager mShareManager;

    private ShareInstagramViewPager mTabsPager;
    private TabLayout mTabLayout;
    private ShareInstagramPagerAdapter mShareInstaTabsAdapter;
    private Context mContext;

    private FragmentManager fm;

    private ActionListener mActionListener;


    public EditScreen_shareInstagramHelper(Project project, ProjectPlayerControl playerControl, FragmentManager fm, @NonNull BaseActivityCallback baseActivityCallback, @NonNull Context c, ActionListener actionListener) {
        mProject = project;
        mPlayerControl = playerControl;

        this.fm = fm;

        mBaseActivityCallback = baseActivityCallback;
        mContext = c;


        mActionListener = actionListener;
    }

    public void initBar(IViewWithContainer parentView) {
        mParentView = parentView;
    }

    public void showBar(ShareInstagramManager shareManager) {

        Project p = mProject;
        p.removeCompiledProjectPath();

        mShareManager = shareManager;

        // A new view and a new pager adapter are built on every call, so tab state does not carry
        // over between openings.
        mShareInstagramView = mParentView.inflateViewToContainer(LayoutInflater.from(getContext()), R.layout.share_instagram_view, false);
        initShareInstagramView(mShareInstagramView);

        mParentView.showInContainer(mShareInstagramView, false);

        mShareManager.onResume();

        Logger.logContentView("Share.To Instagram");
    }

    private void initShareInstagramView(View shareInstagramView) {

        //initialize listeners
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Precondition: the selected tab's fragment implements ProjectSettingProvider.
                    // Its settings are written into the project and saved before the share starts.
                    case R.id.btn_share_to_instagram:
                        ((ProjectSettingProvider) mShareInstaTabsAdapter.getFragment(mTabLayout.getSelectedTabPosition())).updateProjectSettings(mProject);

                        mProject.save();

                        mShareManager.shareToInstagram();
                        break;
                    case R.id.left_icon:
                        exit();
                        break;
                }
            }
        };

        shareInstagramView.setOnClickListener(clickListener);
        // swallow touches so they don't reach views underneath
        shareInstagramView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        shareInstagramView.findViewById(R.id.left_icon).setOnClickListener(clickListener);
        shareInstagramView.findViewById(R.id.btn_share_to_instagram).setOnClickListener(clickListener);

        initTabs(shareInstagramView);

    }

    private void initTabs(final View shareInstagramView) {

        mTabsPager = (ShareInstagramViewPager) shareInstagramView.findViewById(R.id.insta_pager);
        // Swiping is turned off, so pages change only through the tab strip, which
        // setupWithViewPager links to the pager.
        mTabsPager.setPaging(false);

        mShareInstaTabsAdapter = new ShareInstagramPagerAdapter(fm, mBaseActivityCallback, getContext(), mProject, mPlayerControl, mActionListener);
        mTabsPager.setAdapter(mShareInstaTabsAdapter);

        mTabLayout = (TabLayout) shareInstagramView.findViewById(R.id.insta_tabs);
        mTabLayout.setupWithViewPager(mTabsPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Timber.d("onTabSelected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab being left notifies its fragment here, and onPageSelected notifies the
                // new one. Each switch therefore gives one disappear call and one appear call.
                TabFragment fragment = mShareInstaTabsAdapter.getFragment(tab.getPosition());
                if(fragment != null)
                    fragment.onFragmentDisappearedFromScreen();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mTabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Timber.d("onPageSelected " + position);
                mShareInstaTabsAdapter.getFragment(position).onFragmentAppearedOnScreen();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void exit() {
        mProject.removeCompiledProjectPath();
        mProject.save();
        mParentView.removeFromContainer(mShareInstagramView);
        mActionListener.onAction(ActionId.SHARE_INSTAGRAM_EXIT);
    }

    public boolean isShareInstagramViewOpened() {

        // The view object is kept after exit, so comparing it with the container's current view is
        // what shows whether it is still on screen.
        return mShareInstagramView != null && mParentView.getContainerCurrView() == mShareInstagramView;
    }

    public void onResume() {
        // Depends on showBar having created the adapter and tab layout; the share tab calls this
        // only while the view is open.
        TabFragment fragment = mShareInstaTabsAdapter.getFragment(mTabLayout.getSelectedTabPosition());
        if(fragment != null)
            fragment.onFragmentAppearedOnScreen();
    }
    public void onPause(){
        TabFragment fragment = mShareInstaTabsAdapter.getFragment(mTabLayout.getSelectedTabPosition());
        if(fragment != null)
            fragment.onFragmentDisappearedFromScreen();
    }


    private Context getContext() {
        return mContext;
    }

    public boolean onBackPressed() {
        // Back is consumed only while the view is open; otherwise the share tab's own handling
        // runs.
        if(isShareInstagramViewOpened()) {
            exit();
            return true;
        }
        return false;
    }
}
