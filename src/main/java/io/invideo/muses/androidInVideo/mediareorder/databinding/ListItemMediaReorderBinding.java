/*
 * Wraps a layout whose FrameLayout root holds a duration text view and a shapeable image view.
 * Both inflate overloads hand the inflated root to bind. bind checks the text view first and then
 * the image, and fails with the resource name of the first one it does not find, so any binding it
 * returns carries both views non-null.
 */
package io.invideo.muses.androidInvideo.mediareorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.mediareorder.R;

public final class ListItemMediaReorderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView durationTextView;

  @NonNull
  public final ShapeableImageView imageView;

  /**
   * Reached only through bind, after both views have been found.
   */
  private ListItemMediaReorderBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView durationTextView, @NonNull ShapeableImageView imageView) {
    this.rootView = rootView;
    this.durationTextView = durationTextView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMediaReorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMediaReorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step, and a true
    // flag requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_media_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMediaReorderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in order and stop at the first failure, so if both views are absent the
    // exception names duration_text_view only.
    missingId: {
      id = R.id.duration_text_view;
      MaterialTextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ListItemMediaReorderBinding((FrameLayout) rootView, durationTextView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
