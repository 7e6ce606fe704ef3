/*
 * Gives typed access to the image_item_layout views: a ConstraintLayout root holding an
 * ImageFrameView, two FrameLayouts and an ImageView. The inflate overloads feed bind, which
 * resolves the four children by id in declaration order. It constructs the binding only when all
 * four are present; otherwise it throws, naming the first absent id. The fields are final and
 * public, fixed at construction.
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
import io.invideo.muses.androidInVideo.feature.timeline.ui.ImageFrameView;

/**
 * A view binding class for the Image layer item layout
 */
public final class ImageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageFrameView imageFrameView;

  @NonNull
  public final FrameLayout transitionButton;

  @NonNull
  public final FrameLayout transitionDurationIndicator;

  @NonNull
  public final ImageView transitionImage;

  /**
   * Private; the only caller is bind, after each lookup has succeeded.
   */
  private ImageItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFrameView imageFrameView, @NonNull FrameLayout transitionButton,
      @NonNull FrameLayout transitionDurationIndicator, @NonNull ImageView transitionImage) {
    this.rootView = rootView;
    this.imageFrameView = imageFrameView;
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
  public static ImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root, not the parent; when attachToParent is
    // true, parent has to be non-null for addView.
    View root = inflater.inflate(R.layout.image_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: with imageFrameView and transitionButton found but transitionDurationIndicator
    // absent, the break leaves id as R.id.transitionDurationIndicator, and transitionImage is
    // never looked up.
    missingId: {
      id = R.id.imageFrameView;
      ImageFrameView imageFrameView = ViewBindings.findChildViewById(rootView, id);
      if (imageFrameView == null) {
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

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ImageItemLayoutBinding((ConstraintLayout) rootView, imageFrameView,
          transitionButton, transitionDurationIndicator, transitionImage);
    }
    // getResourceName maps the id to its package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
