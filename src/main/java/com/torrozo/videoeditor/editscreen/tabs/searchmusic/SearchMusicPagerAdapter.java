/*
 * Gives the add-music pager a single page, the device songs fragment. It keeps a reference to each
 * page the pager instantiates so callers can reach it by position. Tapped songs go to the
 * constructor's listener, which is given again to the fragment on each instantiation.
 */
package com.torrozo.videoeditor.editscreen.tabs.searchmusic;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.adapters.helper.OnItemClickListener;
import com.torrozo.videoeditor.model.AudioPart;

/**
 * The pages of the add music screen: the songs on the device. A tapped song goes to the listener given here.
 */
public class SearchMusicPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final OnItemClickListener<AudioPart> mOnItemClickListener;
    /**
     * Its length, one, is the page count. Entries fill in as instantiateItem runs.
     */
    private final SearchTabFragment[] mFragments = new SearchTabFragment[1];

    public SearchMusicPagerAdapter(FragmentManager fragmentManager, Fragment parent, Context context, OnItemClickListener<AudioPart> onItemClickListener) {
        // Only the page on screen is resumed; the others are held at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager has no page for this position yet. The position is
        // not read, because there is only one page.
        return DeviceMusicTabFragment.newInstance(mOnItemClickListener);
    }

    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        SearchTabFragment fragment = (SearchTabFragment) super.instantiateItem(container, position);
        if (fragment instanceof DeviceMusicTabFragment) {
            ((DeviceMusicTabFragment) fragment).setOnItemClickListener(mOnItemClickListener);
        }
        mFragments[position] = fragment;
        return fragment;
    }

    /**
     * The fragment of the page, or null while the pager has not made it yet.
     */
    public SearchTabFragment getFragment(int position) {
        return position >= 0 && position < mFragments.length ? mFragments[position] : null;
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position gets the same title.
        return mContext.getString(R.string.my_music);
    }
}
