/*
 * Gives typed access to item_thumbnail_test: a LinearLayout root with two TextViews, actualTs and
 * requestTs, and an ImageView. The inflate overloads delegate to bind, which looks up the three
 * ids in order. bind returns the binding when all three exist, or throws naming the first missing
 * one.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.timeline.R;

public final class ItemThumbnailTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actualTs;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView requestTs;

  /**
   * Private; built only by bind after each lookup has succeeded.
   */
  private ItemThumbnailTestBinding(@NonNull LinearLayout rootView, @NonNull TextView actualTs,
      @NonNull ImageView imageView, @NonNull TextView requestTs) {
    this.rootView = rootView;
    this.actualTs = actualTs;
    this.imageView = imageView;
    this.requestTs = requestTs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThumbnailTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThumbnailTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the result; addView then attaches it when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_thumbnail_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThumbnailTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if actualTs is absent, the block exits at once with id at R.id.actualTs, and
    // neither imageView nor requestTs is looked up.
    missingId: {
      id = R.id.actualTs;
      TextView actualTs = ViewBindings.findChildViewById(rootView, id);
      if (actualTs == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.requestTs;
      TextView requestTs = ViewBindings.findChildViewById(rootView, id);
      if (requestTs == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemThumbnailTestBinding((LinearLayout) rootView, actualTs, imageView,
          requestTs);
    }
    // getResourceName supplies the readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
