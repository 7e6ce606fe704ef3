/*
 * Binds the fragment_video layout, a FrameLayout root holding a back icon and an ExoPlayer
 * StyledPlayerView. inflate builds the tree, and bind checks icon_back and then player_view,
 * throwing with the name of the first one missing.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class FragmentVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView iconBack;

  /**
   * Only the reference from the layout is kept; this class attaches no player to the view.
   */
  @NonNull
  public final StyledPlayerView playerView;

  private FragmentVideoBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView iconBack,
      @NonNull StyledPlayerView playerView) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches manually afterwards; attachToParent true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // Both lookups have succeeded; the cast throws ClassCastException if the root is not a
      // FrameLayout.
      return new FragmentVideoBinding((FrameLayout) rootView, iconBack, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
