/*
 * Swipes between pages are handled only while mPaging is true, and setPaging can change that at
 * any time.
 */
package com.torrozo.videoeditor.editscreen.tabs.shareinstagram;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so that drags inside a page (moving the video in its frame)
 * stay with the page; pages then change only through code or a tab layout.
 */
public class ShareInstagramViewPager extends ViewPager {

    private boolean mPaging = true;

    public ShareInstagramViewPager(Context context) {
        super(context);
    }

    public ShareInstagramViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaging(boolean paging) {
        mPaging = paging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, touches are neither taken from the children nor used here, so they
        // reach the page's own views.
        return mPaging && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPaging && super.onTouchEvent(ev);
    }
}
