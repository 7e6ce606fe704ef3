/*
 * Inflates fragment_template_category_view_all, or binds a copy that is already inflated, and
 * keeps its views in final fields so they are looked up only once. Both inflate overloads end in
 * bind. bind searches the views under the root by id and either builds the binding or throws,
 * naming the first id it could not find. getRoot returns the ConstraintLayout that the fragment
 * uses as its view.
 */
package io.invideo.muses.androidInVideo.feature.projects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInVideo.feature.projects.R;

/**
 * Views of fragment_template_category_view_all: the category's name and the grid of its templates.
 */
public final class FragmentTemplateCategoryViewAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView categoryTitle;

  @NonNull
  public final RecyclerView viewAllRv;

  private FragmentTemplateCategoryViewAllBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialTextView categoryTitle, @NonNull RecyclerView viewAllRv) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
    this.viewAllRv = viewAllRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateCategoryViewAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateCategoryViewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params, and addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_template_category_view_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateCategoryViewAllBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.category_title;
      MaterialTextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.view_all_rv;
      RecyclerView viewAllRv = ViewBindings.findChildViewById(rootView, id);
      if (viewAllRv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentTemplateCategoryViewAllBinding((ConstraintLayout) rootView, categoryTitle, viewAllRv);
    }
    // getResourceName turns the failed id into its package-qualified name for the message. A view
    // that has the right id but a different class fails earlier, with ClassCastException at its
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
