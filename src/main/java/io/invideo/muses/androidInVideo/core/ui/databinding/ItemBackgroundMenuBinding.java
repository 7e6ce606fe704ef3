/*
 * Binds one background-menu item: a ConstraintLayout root with an applied indicator, a tool name,
 * a pro badge image and a tool image. inflate builds the row detached, adds it to a parent if
 * asked, and passes it to bind. bind resolves the four child views in declaration order. The first
 * view not found ends the lookup with a NullPointerException naming its id, so the views after it
 * are never searched.
 */
package io.invideo.muses.androidInvideo.core.ui.databinding;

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

import io.invideo.muses.androidInvideo.core.ui.R;

public final class ItemBackgroundMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any view type under applied_indicator satisfies the lookup.
   */
  @NonNull
  public final View appliedIndicator;

  @NonNull
  public final MaterialTextView editToolName;

  @NonNull
  public final ImageView idProBadge;

  @NonNull
  public final ShapeableImageView imgEditTool;

  private ItemBackgroundMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull View appliedIndicator, @NonNull MaterialTextView editToolName,
      @NonNull ImageView idProBadge, @NonNull ShapeableImageView imgEditTool) {
    this.rootView = rootView;
    this.appliedIndicator = appliedIndicator;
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
  public static ItemBackgroundMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBackgroundMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_background_menu, parent, false);
    if (attachToParent) {
      // Done after inflation rather than by the inflater, and only when attachToParent is true, so
      // parent may be null only in the false case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBackgroundMenuBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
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

      // All four lookups have succeeded by this point. The root must be a ConstraintLayout for the
      // cast to pass.
      return new ItemBackgroundMenuBinding((ConstraintLayout) rootView, appliedIndicator,
          editToolName, idProBadge, imgEditTool);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
