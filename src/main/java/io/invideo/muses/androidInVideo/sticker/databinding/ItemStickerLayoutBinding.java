/*
 * Binds the sticker list item layout, a FrameLayout root holding one ImageView, to a typed field.
 * inflate inflates R.layout.item_sticker_layout and calls bind, which fails with a
 * NullPointerException naming sticker_imageview if that view is absent.
 */
package io.invideo.muses.androidInvideo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.sticker.R;

public final class ItemStickerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView stickerImageview;

  private ItemStickerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView stickerImageview) {
    this.rootView = rootView;
    this.stickerImageview = stickerImageview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding the root is done explicitly below when
    // asked, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_sticker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.sticker_imageview;
      ImageView stickerImageview = ViewBindings.findChildViewById(rootView, id);
      if (stickerImageview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ItemStickerLayoutBinding((FrameLayout) rootView, stickerImageview);
    }
    // Only one id is checked, so the message always names sticker_imageview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
