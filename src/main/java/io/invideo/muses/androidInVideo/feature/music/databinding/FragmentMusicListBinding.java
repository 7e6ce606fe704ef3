/*
 * Binds the music list screen: a ConstraintLayout root containing a filter TabLayout, a circular
 * progress indicator and a RecyclerView. Both inflate overloads end in bind, which checks the
 * three ids in turn and builds the binding only once all are present. getRoot returns the
 * ConstraintLayout that bind was given.
 */
package io.invideo.muses.androidInvideo.feature.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

import io.invideo.muses.androidInvideo.feature.music.R;

public final class FragmentMusicListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout filterTabLayout;

  @NonNull
  public final CircularProgressIndicator musicListProgress;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMusicListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout filterTabLayout, @NonNull CircularProgressIndicator musicListProgress,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.filterTabLayout = filterTabLayout;
    this.musicListProgress = musicListProgress;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding manually means the root is added only when
    // attachToParent is true; a null parent in that case throws at addView.
    View root = inflater.inflate(R.layout.fragment_music_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit. For example, if filter_tab_layout and
    // music_list_progress resolve but recycler_view does not, the break leaves id on recycler_view
    // and the thrown message names it.
    missingId: {
      id = R.id.filter_tab_layout;
      TabLayout filterTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterTabLayout == null) {
        break missingId;
      }

      id = R.id.music_list_progress;
      CircularProgressIndicator musicListProgress = ViewBindings.findChildViewById(rootView, id);
      if (musicListProgress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A ClassCastException here means the inflated root is not a ConstraintLayout.
      return new FragmentMusicListBinding((ConstraintLayout) rootView, filterTabLayout,
          musicListProgress, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
