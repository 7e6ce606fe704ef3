/*
 * Binds the fragment_recent_fonts layout: a FrameLayout root with a RecyclerView whose id is
 * recycler_view_fonts. inflate creates the tree and bind resolves that child. The result is a
 * binding whose two fields are both non-null. Otherwise bind throws a NullPointerException naming
 * the absent id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentRecentFontsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Assigned only after the lookup in bind succeeds, so it is never null in a constructed binding.
   */
  @NonNull
  public final RecyclerView recyclerViewFonts;

  private FragmentRecentFontsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerViewFonts) {
    this.rootView = rootView;
    this.recyclerViewFonts = recyclerViewFonts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentFontsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentFontsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root; attaching, if requested, happens
    // separately, and a null parent with a true flag cannot be attached.
    View root = inflater.inflate(R.layout.fragment_recent_fonts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentFontsBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    // A single lookup means any early exit leaves id equal to R.id.recycler_view_fonts, which is
    // the id reported.
    missingId: {
      id = R.id.recycler_view_fonts;
      RecyclerView recyclerViewFonts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFonts == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentRecentFontsBinding((FrameLayout) rootView, recyclerViewFonts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
