/*
 * Supplies the two pages of the Instagram share screen, indexed by position into NO_CROP and
 * TITLES: 0 crops and 1 fits. Every page gets the same project and player control. instantiateItem
 * records the fragment the pager ends up using, new or already held, so the share screen can ask
 * each page by position. Pages left over from an earlier opening are removed in the constructor,
 * before any page is requested.
 */
package com.torrozo.videoeditor.editscreen.tabs.shareinstagram;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.TabFragment;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.model.Project;
import com.torrozo.videoeditor.player.ProjectPlayerControl;

/**
 * The Instagram share screen's pages, one per way of putting the project into Instagram's square frame:
 * cropped (the video fills the square and can be moved in it) and fitted (all of the video inside the square).
 */
public class ShareInstagramPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page: 0 gives noCrop false, the cropped page, and 1 gives true, the fitted page.
     * Its length sets the page count and the size of mFragments.
     */
    private static final boolean[] NO_CROP = {false, true};
    /**
     * Same order as NO_CROP: the crop title first, then the fit title.
     */
    private static final int[] TITLES = {R.string.share_instagram_crop, R.string.share_instagram_fit};

    private final Context mContext;
    private final Project mProject;
    private final ProjectPlayerControl mPlayerControl;
    private final TabFragment[] mFragments = new TabFragment[NO_CROP.length];

    public ShareInstagramPagerAdapter(FragmentManager fm, BaseActivityCallback baseActivityCallback, Context context, Project project, ProjectPlayerControl playerControl, ActionListener actionListener) {
        // Only the page on screen is resumed: it is the one that has the player.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The pages of an earlier opening of the screen went with its views: they are dropped, so the pager
        // makes new ones.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof ShareInstagramTabFragment) {
                // commitNowAllowingStateLoss removes the fragment at once, so the pager's later
                // lookup cannot find it, and it does not throw if state was already saved.
                fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }
        mContext = context;
        mProject = project;
        mPlayerControl = playerControl;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Example: position 1 makes a page with noCrop true, whose tag then ends in true.
        return ShareInstagramTabFragment.newInstance(mProject, mPlayerControl, NO_CROP[position]);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TabFragment fragment = (TabFragment) super.instantiateItem(container, position);
        mFragments[position] = fragment;
        return fragment;
    }

    /**
     * The page's fragment, or null before the pager has made it.
     */
    public TabFragment getFragment(int position) {
        // Positions are 0 and 1, the indexes of NO_CROP.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return NO_CROP.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(TITLES[position]);
    }
}
