/*
 * Binds the list_item_media_selected layout. bind finds three child views by id, also stores the
 * root a second time as the field text, then passes everything to the private constructor. Unlike
 * the list_item_media binding it has no blank-title view. Since text needs no lookup, bind fails
 * only on a missing duration, position or thumbnail view, or on a root that is not a
 * ConstraintLayout.
 */
package io.invideo.muses.androidInvideo.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.media.R;

public final class ListItemMediaSelectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView durationTextView;

  @NonNull
  public final MaterialTextView selectionPositionTextView;

  /**
   * Same object as rootView and getRoot(), so anything set through either reference changes the
   * same layout.
   */
  @NonNull
  public final ConstraintLayout text;

  @NonNull
  public final ShapeableImageView thumbnailImageView;

  private ListItemMediaSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView durationTextView, @NonNull MaterialTextView selectionPositionTextView,
      @NonNull ConstraintLayout text, @NonNull ShapeableImageView thumbnailImageView) {
    this.rootView = rootView;
    this.durationTextView = durationTextView;
    this.selectionPositionTextView = selectionPositionTextView;
    this.text = text;
    this.thumbnailImageView = thumbnailImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMediaSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root to parent afterwards only when attachToParent is
   * true, so bind always gets the item's own root.
   */
  @NonNull
  public static ListItemMediaSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_media_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMediaSelectedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run duration, then selection position, then thumbnail; text is assigned between them
    // without a null check because it is the root itself.
    missingId: {
      id = R.id.duration_text_view;
      MaterialTextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.selection_position_text_view;
      MaterialTextView selectionPositionTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectionPositionTextView == null) {
        break missingId;
      }

      // The root layout itself is exposed as "text".
      ConstraintLayout text = (ConstraintLayout) rootView;

      // id is set again after the text assignment, so an absent thumbnail gives a message naming
      // thumbnail_image_view rather than an earlier id.
      id = R.id.thumbnail_image_view;
      ShapeableImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      // rootView is cast again here, but it is the object already cast for text, so if that cast
      // had failed this line would not be reached.
      return new ListItemMediaSelectedBinding((ConstraintLayout) rootView, durationTextView,
          selectionPositionTextView, text, thumbnailImageView);
    }
    // Turns the failing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
