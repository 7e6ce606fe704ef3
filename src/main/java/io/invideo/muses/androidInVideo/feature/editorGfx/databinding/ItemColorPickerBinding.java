/*
 * Binds the item_color_picker layout, whose FrameLayout root is also exposed as colorPicker, plus
 * an ImageView child with the id img_color_picker. bind casts the root first, then searches its
 * children for the ImageView. rootView and colorPicker therefore reference one view. A missing
 * image view produces an exception naming its id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemColorPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself, not a separate child.
   */
  @NonNull
  public final FrameLayout colorPicker;

  @NonNull
  public final ImageView imgColorPicker;

  private ItemColorPickerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout colorPicker,
      @NonNull ImageView imgColorPicker) {
    this.rootView = rootView;
    this.colorPicker = colorPicker;
    this.imgColorPicker = imgColorPicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attach is false; the optional addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorPickerBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with a
      // ClassCastException before the ImageView is searched for. It is taken by cast because the
      // child lookup does not examine the root.
      FrameLayout colorPicker = (FrameLayout) rootView;

      id = R.id.img_color_picker;
      // Typed as ImageView by this declaration; it is the only lookup, so a break always reports
      // img_color_picker.
      ImageView imgColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (imgColorPicker == null) {
        break missingId;
      }

      return new ItemColorPickerBinding((FrameLayout) rootView, colorPicker, imgColorPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
