/*
 * Wraps the clip_image_layout, a ConstraintLayout holding a FrameView clip view, two FrameLayouts
 * for the transition button and its duration indicator, and a transition image. inflate creates
 * the tree, and bind checks the four children in a fixed order, building the binding only when all
 * of them are present. getRoot returns the same ConstraintLayout that bind was given.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInVideo.feature.timeline.ui.FrameView;

public final class ClipImageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameView clipView;

  @NonNull
  public final FrameLayout transitionButton;

  @NonNull
  public final FrameLayout transitionDurationIndicator;

  @NonNull
  public final ImageView transitionImage;

  private ClipImageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameView clipView,
      @NonNull FrameLayout transitionButton, @NonNull FrameLayout transitionDurationIndicator,
      @NonNull ImageView transitionImage) {
    this.rootView = rootView;
    this.clipView = clipView;
    this.transitionButton = transitionButton;
    this.transitionDurationIndicator = transitionDurationIndicator;
    this.transitionImage = transitionImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClipImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClipImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the inflated root rather than parent. Parent still provides the
    // layout params and is attached to below, so it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.clip_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClipImageLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups run in the order clipView, transitionButton, transitionDurationIndicator,
    // transitionImage, and each first stores its ID in id. If transitionButton and transitionImage
    // were both missing, the break after transitionButton leaves id on that ID, so only
    // transitionButton is named and the later views are not looked up.
    missingId: {
      id = R.id.clipView;
      FrameView clipView = ViewBindings.findChildViewById(rootView, id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.transitionButton;
      FrameLayout transitionButton = ViewBindings.findChildViewById(rootView, id);
      if (transitionButton == null) {
        break missingId;
      }

      id = R.id.transitionDurationIndicator;
      FrameLayout transitionDurationIndicator = ViewBindings.findChildViewById(rootView, id);
      if (transitionDurationIndicator == null) {
        break missingId;
      }

      id = R.id.transitionImage;
      ImageView transitionImage = ViewBindings.findChildViewById(rootView, id);
      if (transitionImage == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException otherwise.
      return new ClipImageLayoutBinding((ConstraintLayout) rootView, clipView, transitionButton,
          transitionDurationIndicator, transitionImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
