/*
 * Wraps the item_color_strip layout, whose root view is itself a ColorStripView, and gives callers
 * typed access to that view. Both inflate overloads end in bind, which only checks for null and
 * casts. As a result, getRoot() and colorStripView hold the same object.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.invideo.muses.androidInvideo.core.ui.colorstripview.ColorStripView;
import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemColorStripBinding implements ViewBinding {
  @NonNull
  private final ColorStripView rootView;

  @NonNull
  public final ColorStripView colorStripView;

  private ItemColorStripBinding(@NonNull ColorStripView rootView,
      @NonNull ColorStripView colorStripView) {
    this.rootView = rootView;
    this.colorStripView = colorStripView;
  }

  @Override
  @NonNull
  public ColorStripView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorStripBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the view is inflated without a parent and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can base the root's layout
    // parameters on it, while attaching is left to the explicit addView below. The parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_color_strip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorStripBinding bind(@NonNull View rootView) {
    // This is the only binding in this set that checks for a null root, and it names the parameter
    // in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view bound here, so no child lookup happens. A root of any other type
    // throws ClassCastException instead.
    ColorStripView colorStripView = (ColorStripView) rootView;

    return new ItemColorStripBinding((ColorStripView) rootView, colorStripView);
  }
}
