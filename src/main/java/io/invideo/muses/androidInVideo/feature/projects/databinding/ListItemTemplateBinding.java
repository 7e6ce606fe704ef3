/*
 * Wraps the list_item_template layout, whose root is a ConstraintLayout, and exposes its single
 * thumbnail image view as a field. Callers either inflate the layout through one of the two
 * inflate methods, which both end in bind, or hand an already inflated view to bind directly.
 * getRoot then returns the same root that bind received.
 */
package io.invideo.muses.androidInVideo.feature.projects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInVideo.feature.projects.R;

public final class ListItemTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView templateThumbnail;

  private ListItemTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView templateThumbnail) {
    this.rootView = rootView;
    this.templateThumbnail = templateThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root instead of the parent, and bind needs that
    // root. Parent still supplies the layout params, and the attaching happens on the next line,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.template_thumbnail;
      ShapeableImageView templateThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (templateThumbnail == null) {
        break missingId;
      }

      // Reached only after template_thumbnail is found, so the field is never null.
      return new ListItemTemplateBinding((ConstraintLayout) rootView, templateThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
