/*
 * Holds typed references to a small item layout: a text view and an image view under a
 * LinearLayout root. The inflate overloads inflate the layout and pass its root to bind, which
 * requires both children and throws NullPointerException naming the first one it cannot find.
 */
package io.invideo.muses.androidInvideo.feature.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.export.R;

public final class ItemSharePlatformBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout, so getRoot returns that type rather than ConstraintLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView editToolName;

  @NonNull
  public final ShapeableImageView imgEditTool;

  private ItemSharePlatformBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView editToolName, @NonNull ShapeableImageView imgEditTool) {
    this.rootView = rootView;
    this.editToolName = editToolName;
    this.imgEditTool = imgEditTool;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSharePlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSharePlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the item's own root; any attachment
    // happens only through the addView call below.
    View root = inflater.inflate(R.layout.item_share_platform, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSharePlatformBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The two lookups run in order, so if both children are missing only edit_tool_name is
    // reported.
    missingId: {
      id = R.id.edit_tool_name;
      MaterialTextView editToolName = ViewBindings.findChildViewById(rootView, id);
      if (editToolName == null) {
        break missingId;
      }

      id = R.id.img_edit_tool;
      ShapeableImageView imgEditTool = ViewBindings.findChildViewById(rootView, id);
      if (imgEditTool == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ItemSharePlatformBinding((LinearLayout) rootView, editToolName, imgEditTool);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
