/*
 * Binds the item_color layout, whose root is a MaterialCardView containing the views bgView and
 * color. bind finds those two among the root's children. It exposes the root a second time as
 * colorParent, so rootView and colorParent hold the same object. A missing child ends bind with an
 * exception that names it.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemColorBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final View color;

  /**
   * Same instance as the root; it is never looked up separately.
   */
  @NonNull
  public final MaterialCardView colorParent;

  private ItemColorBinding(@NonNull MaterialCardView rootView, @NonNull View bgView,
      @NonNull View color, @NonNull MaterialCardView colorParent) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.color = color;
    this.colorParent = colorParent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the card itself is returned; a true flag needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    missingId: {
      // Lookups run in order, so when both children are missing, only bgView is reported.
      id = R.id.bgView;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.color;
      View color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      // The root is taken by cast, not lookup, because findChildViewById searches only the
      // children of rootView and would not match rootView itself.
      MaterialCardView colorParent = (MaterialCardView) rootView;

      return new ItemColorBinding((MaterialCardView) rootView, bgView, color, colorParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
