/*
 * Binds the item_text_edit_tool layout, whose root is a LinearLayout, to typed references for
 * three children: a plain View, a text view and an image. Both inflate overloads end in bind,
 * which searches for applied_indicator, edit_tool_name and img_edit_tool in that order. The
 * binding is built only when all three are found. Otherwise bind throws an exception naming the
 * first missing id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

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

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemTextEditToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so any view type with this id satisfies the lookup.
   */
  @NonNull
  public final View appliedIndicator;

  @NonNull
  public final MaterialTextView editToolName;

  @NonNull
  public final ShapeableImageView imgEditTool;

  private ItemTextEditToolBinding(@NonNull LinearLayout rootView,
      @NonNull View appliedIndicator, @NonNull MaterialTextView editToolName,
      @NonNull ShapeableImageView imgEditTool) {
    this.rootView = rootView;
    this.appliedIndicator = appliedIndicator;
    this.editToolName = editToolName;
    this.imgEditTool = imgEditTool;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextEditToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextEditToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters to the inflater; attaching happens through addView, so
    // attachToParent being true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_text_edit_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextEditToolBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null result from any of the three lookups breaks to the throw with id still holding that
    // lookup. For example, if applied_indicator is found but edit_tool_name is not, the message
    // names edit_tool_name and img_edit_tool is never searched.
    missingId: {
      id = R.id.applied_indicator;
      View appliedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (appliedIndicator == null) {
        break missingId;
      }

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

      // Reached only when all three children were found. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ItemTextEditToolBinding((LinearLayout) rootView, appliedIndicator, editToolName,
          imgEditTool);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
