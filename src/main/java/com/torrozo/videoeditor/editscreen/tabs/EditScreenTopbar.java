/*
 * Wraps the edit screen's toolbar and app bar so that helpers can collapse, expand or lock the
 * bar. Both calls share one lock flag.
 */
package com.torrozo.videoeditor.editscreen.tabs;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.torrozo.videoeditor.editscreen.TopbarCallback;

/**
 * The collapsing top bar (a toolbar in an AppBarLayout). Hiding it collapses the bar and keeps it collapsed
 * until it is shown again; the tutorials place their hints by its sizes.
 */
public class EditScreenTopbar implements TopbarCallback {

    private final Toolbar mToolbar;
    private final AppBarLayout mAppBarLayout;
    private boolean mLocked;

    public EditScreenTopbar(Toolbar toolbar, AppBarLayout appBarLayout) {
        mToolbar = toolbar;
        mAppBarLayout = appBarLayout;
    }

    @Override
    public void hideAndLockActionBar(boolean hide) {
        // The lock is lifted first so that the expand or collapse below isn't dropped. It is set
        // again only when hiding, so showing (hide false) leaves the bar unlocked.
        mLocked = false;
        setExpanded(!hide, true);
        mToolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        mLocked = hide;
    }

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        // While the bar is locked hidden, requests to expand or collapse are dropped, so nothing
        // reopens the bar until hideAndLockActionBar(false).
        if (!mLocked) {
            mAppBarLayout.setExpanded(expanded, animate);
        }
    }

    /**
     * These sizes are 0 until the views have been laid out.
     */
    public int getAppBarLayoutHeight() {
        return mAppBarLayout.getHeight();
    }

    public int getAppBarLayoutWidth() {
        return mAppBarLayout.getWidth();
    }

    public int getTopBarLayoutHeight() {
        return mToolbar.getHeight();
    }
}
