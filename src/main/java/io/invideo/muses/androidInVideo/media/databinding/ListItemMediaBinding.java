/*
 * Binds the list_item_media layout's four child views, blankTitleTextView, durationTextView,
 * selectionPositionTextView and thumbnailImageView, to typed fields. inflate builds the layout and
 * passes the root to bind. bind looks the views up in a fixed order and either returns a complete
 * binding or throws for the first missing id, so no public field is ever null.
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

public final class ListItemMediaBinding implements ViewBinding {
  /**
   * Item root; bind casts it to ConstraintLayout, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView blankTitleTextView;

  @NonNull
  public final MaterialTextView durationTextView;

  @NonNull
  public final MaterialTextView selectionPositionTextView;

  @NonNull
  public final ShapeableImageView thumbnailImageView;

  /**
   * Private; only bind creates instances, after every argument has passed its null check.
   */
  private ListItemMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView blankTitleTextView, @NonNull MaterialTextView durationTextView,
      @NonNull MaterialTextView selectionPositionTextView,
      @NonNull ShapeableImageView thumbnailImageView) {
    this.rootView = rootView;
    this.blankTitleTextView = blankTitleTextView;
    this.durationTextView = durationTextView;
    this.selectionPositionTextView = selectionPositionTextView;
    this.thumbnailImageView = thumbnailImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then calls addView only when attachToParent is true, so bind
   * always receives the layout's own root rather than parent.
   */
  @NonNull
  public static ListItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMediaBinding bind(@NonNull View rootView) {
    int id;
    // Order is blank title, duration, selection position, thumbnail, with id set before each
    // lookup. If only the thumbnail is missing, the first three views are found and dropped, and
    // the message names thumbnail_image_view.
    missingId: {
      id = R.id.blank_title_text_view;
      MaterialTextView blankTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (blankTitleTextView == null) {
        break missingId;
      }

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

      // thumbnail_image_view, duration_text_view and selection_position_text_view are also looked
      // up by other bindings here; each search covers only the children of this rootView, so
      // sharing the ids does not mix up items.
      id = R.id.thumbnail_image_view;
      ShapeableImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ListItemMediaBinding((ConstraintLayout) rootView, blankTitleTextView,
          durationTextView, selectionPositionTextView, thumbnailImageView);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
