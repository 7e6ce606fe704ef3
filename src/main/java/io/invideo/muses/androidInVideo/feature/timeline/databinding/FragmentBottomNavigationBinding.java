/*
 * Wraps the fragment_bottom_navigation layout, a FrameLayout whose required child is the
 * edit_tools RecyclerView. inflate builds the tree and hands it to bind, which returns a binding
 * holding the RecyclerView, or throws a NullPointerException naming edit_tools when that child is
 * absent.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.timeline.R;

public final class FragmentBottomNavigationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView editTools;

  private FragmentBottomNavigationBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView editTools) {
    this.rootView = rootView;
    this.editTools = editTools;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root, not parent, and bind needs that root. addView below
    // attaches it, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bottom_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomNavigationBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.edit_tools;
      RecyclerView editTools = ViewBindings.findChildViewById(rootView, id);
      if (editTools == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with another root type throws
      // ClassCastException here.
      return new FragmentBottomNavigationBinding((FrameLayout) rootView, editTools);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
