/*
 * Binds the item_color_separator layout, whose FrameLayout root is the only view exposed. With no
 * children to resolve, bind does no lookups. It checks for null, casts the root, and stores it
 * both as rootView and as separator.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemColorSeparatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout separator;

  private ItemColorSeparatorBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout separator) {
    this.rootView = rootView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the separator root itself.
    View root = inflater.inflate(R.layout.item_color_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorSeparatorBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is the only guard, and it names the
    // parameter in its message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting twice yields one object; the two fields are the same view.
    FrameLayout separator = (FrameLayout) rootView;

    return new ItemColorSeparatorBinding((FrameLayout) rootView, separator);
  }
}
