/*
 * Binds the virtual_rv_vertical_scrolling_item layout, whose root is itself a
 * VirtualHorizontalRecyclerView, so no child lookups are made. bind checks the root for null,
 * casts it, and stores the same object as both root and rvItem.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInVideo.feature.timeline.ui.VirtualHorizontalRecyclerView;

public final class VirtualRvVerticalScrollingItemBinding implements ViewBinding {
  @NonNull
  private final VirtualHorizontalRecyclerView rootView;

  @NonNull
  public final VirtualHorizontalRecyclerView rvItem;

  private VirtualRvVerticalScrollingItemBinding(@NonNull VirtualHorizontalRecyclerView rootView,
      @NonNull VirtualHorizontalRecyclerView rvItem) {
    this.rootView = rootView;
    this.rvItem = rvItem;
  }

  @Override
  @NonNull
  public VirtualHorizontalRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static VirtualRvVerticalScrollingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VirtualRvVerticalScrollingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.virtual_rv_vertical_scrolling_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VirtualRvVerticalScrollingItemBinding bind(@NonNull View rootView) {
    // An explicit check stands in for the id lookups used elsewhere; a null root fails here with
    // the message "rootView" instead of at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvItem is the root itself, not a child, so getRoot() and rvItem return the same object; a
    // root of any other type throws ClassCastException here.
    VirtualHorizontalRecyclerView rvItem = (VirtualHorizontalRecyclerView) rootView;

    return new VirtualRvVerticalScrollingItemBinding((VirtualHorizontalRecyclerView) rootView,
        rvItem);
  }
}
