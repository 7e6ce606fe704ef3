/*
 * Hosts a tab strip and a paged set of music search fragments, and answers Searchable calls by
 * forwarding them to the fragment on the current page. After inflation the bar only installs a
 * click listener. initTabs must then be called with the pager adapter, because search,
 * isSearchingEnabled and getLastSearchKey all read the adapter and pager that initTabs stores. Tab
 * and page listeners tell each fragment when it leaves or enters the screen, and page selections
 * are also passed on to the caller's listener.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.design.ViewPagerFixed;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.TabFragment;
import com.torrozo.videoeditor.editscreen.tabs.searchmusic.SearchMusicPagerAdapter;
import com.torrozo.videoeditor.editscreen.tabs.searchmusic.SearchTabFragment;
import com.torrozo.videoeditor.interfaces.Searchable;

import timber.log.Timber;

public class AddMusicBar extends LinearLayout implements Searchable {

    private TabLayout tabs;

    private SearchMusicPagerAdapter mSearchMusicPagerAdapter;

    private int mHeight;

    private View.OnClickListener mOnClickListener;

    private ViewPagerFixed mTabsPager;

    /**
     * The caller's listener, set in initTabs. Only its onPageSelected is called, after the page's
     * fragment has been notified, and a null value is allowed.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public AddMusicBar(final Context context) {
        super(context);
        init();
    }

    public AddMusicBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddMusicBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Runs once the children are inflated, so the click listener is attached to a complete layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        mHeight = 0;
    }


    /**
     * The layout must contain a ViewPagerFixed with id pager and a TabLayout with id tabs, or the
     * casts and calls below fail. The adapter is set before setupWithViewPager so that the tabs
     * are built from the adapter's pages.
     */
    public void initTabs(final SearchMusicPagerAdapter searchMusicPagerAdapter,
                         ViewPager.OnPageChangeListener onPageChangeListener) {

        mSearchMusicPagerAdapter = searchMusicPagerAdapter;
        mOnPageChangeListener = onPageChangeListener;
        mTabsPager = (ViewPagerFixed) findViewById(R.id.pager);
        mTabsPager.setAdapter(searchMusicPagerAdapter);

        tabs = (TabLayout) findViewById(R.id.tabs);
        // Links both ways: tapping a tab changes the page, and swiping the pager selects the
        // matching tab.
        tabs.setupWithViewPager(mTabsPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Timber.d("onTabSelected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The fragment of the tab being left is told it is off screen. The adapter may
                // have no fragment for that position, hence the null check.
                TabFragment fragment = searchMusicPagerAdapter.getFragment(tab.getPosition());
                if (fragment != null) {
                    fragment.onFragmentDisappearedFromScreen();
                }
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
                // Counterpart of onTabUnselected: the fragment of the newly shown page is told it
                // is on screen before the external listener hears of the change.
                TabFragment fragment = searchMusicPagerAdapter.getFragment(position);
                if (fragment != null) {
                    fragment.onFragmentAppearedOnScreen();
                }
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initViews() {
        if (isInEditMode())
            return;//nothing to set up in the layout preview

        mOnClickListener = new SearchBarOnClickListener();
        setOnClickListener(mOnClickListener);
    }

    @Override
    public void search(final String key) {
        // Needs initTabs to have run. The key goes only to the fragment of the page currently
        // shown.
        mSearchMusicPagerAdapter.getFragment(mTabsPager.getCurrentItem()).search(key);
    }

    @Override
    public boolean isSearchingEnabled() {
        SearchTabFragment fragment = mSearchMusicPagerAdapter.getFragment(mTabsPager.getCurrentItem());
        // Instead of throwing, a missing fragment is logged with a NullPointerException and
        // searching is reported as disabled.
        if (fragment == null) {
            Timber.e(new NullPointerException("Avoided NullPointerException: AddMusicBar.isSearchingEnabled() !! Check code!"));
            return false;
        }
        return fragment.isSearchingEnabled();
    }

    @Override
    public String getLastSearchKey() {
        return mSearchMusicPagerAdapter.getFragment(mTabsPager.getCurrentItem()).getLastSearchKey();
    }

    private class SearchBarOnClickListener implements OnClickListener {

        @Override
        public void onClick(final View view) {
            Timber.d("onClick");
            switch (view.getId()) {
                default:
                    break;
            }
        }
    }
}
