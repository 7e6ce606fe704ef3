/*
 * Wraps the list_item_template_category layout: a ConstraintLayout holding a title text, a
 * RecyclerView and a view-all text, all exposed as public fields. Both inflate overloads feed
 * bind, which looks up the three children in order and either returns a binding holding them or
 * throws, so a binding never carries a null child.
 */
package io.invideo.muses.androidInVideo.feature.projects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.projects.R;

public final class ListItemTemplateCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final TextView viewAll;

  private ListItemTemplateCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryTitle, @NonNull RecyclerView rvTemplates,
      @NonNull TextView viewAll) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
    this.rvTemplates = rvTemplates;
    this.viewAll = viewAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTemplateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root rather than parent, and bind
    // needs that root. addView below does the attaching, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_template_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTemplateCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first view
    // not found. For example, if category_title exists but rv_templates does not, the exception
    // names rv_templates and view_all is never looked up.
    missingId: {
      id = R.id.category_title;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.rv_templates;
      RecyclerView rvTemplates = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.view_all;
      TextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      return new ListItemTemplateCategoryBinding((ConstraintLayout) rootView, categoryTitle,
          rvTemplates, viewAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
