/*
 * Holds the views of item_edit_tool: a ConstraintLayout root with a MaterialTextView, an ImageView
 * and a ShapeableImageView. Each inflate overload ends in bind, which checks the ids
 * edit_tool_name, id_pro_badge and img_edit_tool in that order. The field names are camel-case
 * forms of those snake_case ids. A missing view stops the search and raises an exception naming
 * its id.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInVideo.feature.timeline.R;

public final class ItemEditToolBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView editToolName;

  @NonNull
  public final ImageView idProBadge;

  @NonNull
  public final ShapeableImageView imgEditTool;

  /**
   * Private constructor; bind is the single entry point and passes only non-null views.
   */
  private ItemEditToolBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView editToolName, @NonNull ImageView idProBadge,
      @NonNull ShapeableImageView imgEditTool) {
    this.rootView = rootView;
    this.editToolName = editToolName;
    this.idProBadge = idProBadge;
    this.imgEditTool = imgEditTool;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditToolBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value; attaching is done below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_edit_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditToolBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if edit_tool_name resolves but id_pro_badge does not, the break leaves id at
    // R.id.id_pro_badge. img_edit_tool is then never searched, and the message names id_pro_badge.
    missingId: {
      id = R.id.edit_tool_name;
      MaterialTextView editToolName = ViewBindings.findChildViewById(rootView, id);
      if (editToolName == null) {
        break missingId;
      }

      id = R.id.id_pro_badge;
      ImageView idProBadge = ViewBindings.findChildViewById(rootView, id);
      if (idProBadge == null) {
        break missingId;
      }

      id = R.id.img_edit_tool;
      ShapeableImageView imgEditTool = ViewBindings.findChildViewById(rootView, id);
      if (imgEditTool == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException for any other root type.
      return new ItemEditToolBinding((ConstraintLayout) rootView, editToolName, idProBadge,
          imgEditTool);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
