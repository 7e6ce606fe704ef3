/*
 * Holds typed references to the share layout: a back image, an ExoPlayer StyledPlayerView, a
 * RecyclerView and a FrameLayout toolbar under a ConstraintLayout root. The inflate overloads end
 * in bind, which builds an instance only after all four lookups succeed and otherwise throws
 * NullPointerException naming the first missing id.
 */
package io.invideo.muses.androidInvideo.feature.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInvideo.feature.export.R;

public final class FragmentShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView btnBack;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final RecyclerView rvShare;

  @NonNull
  public final FrameLayout toolBar;

  /**
   * Private, so every instance comes from bind with all four views already confirmed present.
   */
  private FragmentShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView btnBack, @NonNull StyledPlayerView playerView,
      @NonNull RecyclerView rvShare, @NonNull FrameLayout toolBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.playerView = playerView;
    this.rvShare = rvShare;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the check below, so the value handed to bind is always the layout
    // root.
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here with id holding the view that was not found.
    missingId: {
      id = R.id.btn_back;
      ShapeableImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rv_share;
      RecyclerView rvShare = ViewBindings.findChildViewById(rootView, id);
      if (rvShare == null) {
        break missingId;
      }

      id = R.id.toolBar;
      FrameLayout toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentShareBinding((ConstraintLayout) rootView, btnBack, playerView, rvShare,
          toolBar);
    }
    // Reports the missing view by full resource name, for example package:id/player_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
