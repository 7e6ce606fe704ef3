/*
 * Wraps the list_item_view_all layout, a ConstraintLayout with a name text and a thumbnail image,
 * both exposed as public fields. inflate creates the view tree and passes it to bind, which
 * resolves template_name and then template_thumbnail, and builds the binding only when both are
 * found.
 */
package io.invideo.muses.androidInVideo.feature.projects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInVideo.feature.projects.R;

public final class ListItemViewAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView templateName;

  @NonNull
  public final ShapeableImageView templateThumbnail;

  private ListItemViewAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView templateName, @NonNull ShapeableImageView templateThumbnail) {
    this.rootView = rootView;
    this.templateName = templateName;
    this.templateThumbnail = templateThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemViewAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemViewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the new root, which bind requires. The root still gets its
    // layout params from parent, and the attaching is done separately below.
    View root = inflater.inflate(R.layout.list_item_view_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemViewAllBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.template_name;
      TextView templateName = ViewBindings.findChildViewById(rootView, id);
      if (templateName == null) {
        break missingId;
      }

      id = R.id.template_thumbnail;
      ShapeableImageView templateThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (templateThumbnail == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a different root type would throw
      // ClassCastException here even though both children were found.
      return new ListItemViewAllBinding((ConstraintLayout) rootView, templateName,
          templateThumbnail);
    }
    // getResourceName turns the numeric ID left in id into its resource name, so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
