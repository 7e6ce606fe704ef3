/*
 * Binds the list_item_album layout's three child views, subtitle, thumbnailImageView and
 * trackTitle, to typed fields. inflate builds the layout and passes its root to bind. bind looks
 * each view up by id and either returns a complete binding or throws, naming the first id it could
 * not find.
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

public final class ListItemAlbumBinding implements ViewBinding {
  /**
   * Root of the item; bind casts it to ConstraintLayout, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final ShapeableImageView thumbnailImageView;

  @NonNull
  public final MaterialTextView trackTitle;

  private ListItemAlbumBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView subtitle,
      @NonNull ShapeableImageView thumbnailImageView, @NonNull MaterialTextView trackTitle) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.thumbnailImageView = thumbnailImageView;
    this.trackTitle = trackTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach, so bind always gets the item's own root instead of parent;
   * addView runs only when attachToParent is true.
   */
  @NonNull
  public static ListItemAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run subtitle, thumbnail, then title. Because id is set before each one, a missing
    // track_title gives a message naming that id, even though the first two views were found and
    // are then discarded.
    missingId: {
      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_view;
      ShapeableImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      id = R.id.track_title;
      MaterialTextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      return new ListItemAlbumBinding((ConstraintLayout) rootView, subtitle, thumbnailImageView,
          trackTitle);
    }
    // The resource name, not the raw integer, goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
