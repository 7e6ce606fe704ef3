/*
 * Feeds the album pager. Each page is a GalleryAlbumFragment for one album, and all pages share
 * one selector. The page title is the album name or, before setAlbums is called, the given gallery
 * name. setAlbums swaps the list and, together with getItemPosition, makes the pager discard and
 * rebuild every page. instantiateItem and destroyItem keep a map of the live page fragments, so
 * getFragment can return the page currently shown.
 */
package com.torrozo.videoeditor.gallery;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torrozo.videoeditor.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per album. Until the albums are loaded there is one page, the whole gallery.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private final IItemsSelector mItemsSelector;
    private final String mGalleryName;
    private List<AlbumInfo> mAlbums = new ArrayList<>();
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public GalleryPagerAdapter(FragmentManager fragmentManager, IItemsSelector itemsSelector, String galleryName) {
        // Only the page on screen is resumed; the pages beside it stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mItemsSelector = itemsSelector;
        mGalleryName = galleryName;
    }

    public void setAlbums(List<AlbumInfo> albums) {
        // The adapter keeps the caller's list itself, not a copy.
        mAlbums = albums;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With no albums, the single page gets a null album, which GalleryAlbumFragment loads as
        // the whole gallery.
        AlbumInfo album = mAlbums.isEmpty() ? null : mAlbums.get(position);
        return GalleryAlbumFragment.newInstance(album, mItemsSelector);
    }

    @Override
    public int getCount() {
        return mAlbums.isEmpty() ? 1 : mAlbums.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mAlbums.isEmpty() ? mGalleryName : mAlbums.get(position).albumName;
    }

    /**
     * Pages are rebuilt when the album list arrives.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page means notifyDataSetChanged removes all pages and
        // getItem creates new ones.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The page's fragment is recorded under its position, whether it was newly created or
        // restored by the state adapter.
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page is forgotten before it is destroyed, so getFragment returns null for it.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The page's fragment, or null while it is not created.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
