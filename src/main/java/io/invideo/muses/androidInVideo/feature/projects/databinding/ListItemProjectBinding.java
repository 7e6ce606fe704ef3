/*
 * Inflates list_item_project for one row, or binds a recycled row view, and holds the row's delete
 * button, thumbnail and title as final fields so they can be filled without searching again. For a
 * list row, parent is the RecyclerView and attachToParent stays false, because a RecyclerView adds
 * its item views itself. bind fails fast and names the first of the three ids it could not find.
 */
package io.invideo.muses.androidInVideo.feature.projects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInVideo.feature.projects.R;

/**
 * Views of list_item_project: one project row with its thumbnail, name and delete button.
 */
public final class ListItemProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView deleteBtn;

  @NonNull
  public final ShapeableImageView thumbnailImageView;

  @NonNull
  public final MaterialTextView titleTextview;

  private ListItemProjectBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView deleteBtn, @NonNull ShapeableImageView thumbnailImageView, @NonNull MaterialTextView titleTextview) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.thumbnailImageView = thumbnailImageView;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true the row is added through
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemProjectBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id.
    int id;
    missingId: {
      // Lookups run delete_btn, then thumbnail_image_view, then title_textview; when several are
      // missing, only the first in this order is reported.
      id = R.id.delete_btn;
      AppCompatImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_view;
      ShapeableImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      id = R.id.title_textview;
      MaterialTextView titleTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleTextview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ListItemProjectBinding((ConstraintLayout) rootView, deleteBtn, thumbnailImageView, titleTextview);
    }
    // getResourceName gives the package-qualified name of the id that failed, and that name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
