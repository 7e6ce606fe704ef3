/*
 * Binds the item_text_alignment layout, whose root is a FrameLayout, to typed references for the
 * root and one image inside it. Both inflate overloads pass the inflated root to bind. In bind,
 * foregroundView is the root itself and img_alignment is the only child searched for. If that
 * image is missing, bind throws an exception naming its id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemTextAlignmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout foregroundView;

  @NonNull
  public final ShapeableImageView imgAlignment;

  private ItemTextAlignmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout foregroundView, @NonNull ShapeableImageView imgAlignment) {
    this.rootView = rootView;
    this.foregroundView = foregroundView;
    this.imgAlignment = imgAlignment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextAlignmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextAlignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; addView attaches it
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_text_alignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextAlignmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // There is a single lookup, so a break here always reports img_alignment.
    missingId: {
      // The root doubles as foregroundView. This cast precedes any id assignment, which is allowed
      // because it cannot break, and a root of another type throws ClassCastException.
      FrameLayout foregroundView = (FrameLayout) rootView;

      id = R.id.img_alignment;
      ShapeableImageView imgAlignment = ViewBindings.findChildViewById(rootView, id);
      if (imgAlignment == null) {
        break missingId;
      }

      // The root is passed as both rootView and foregroundView, so getRoot() and foregroundView
      // return the same object.
      return new ItemTextAlignmentBinding((FrameLayout) rootView, foregroundView, imgAlignment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
