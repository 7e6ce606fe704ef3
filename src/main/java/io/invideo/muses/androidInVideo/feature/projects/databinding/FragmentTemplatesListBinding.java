/*
 * Inflates fragment_templates_list, or binds a tree that already exists, and keeps its single
 * RecyclerView as a final field. Both inflate forms pass through bind, which looks up
 * rv_categories among the root's descendants and throws with that id's name when it is absent.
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

import io.invideo.muses.androidInVideo.feature.projects.R;

/**
 * Views of fragment_templates_list: the list of template categories.
 */
public final class FragmentTemplatesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvCategories;

  private FragmentTemplatesListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvCategories) {
    this.rootView = rootView;
    this.rvCategories = rvCategories;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree without a parent and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params, because addView below does the attaching, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_templates_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatesListBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.rv_categories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; any other root fails this cast.
      return new FragmentTemplatesListBinding((ConstraintLayout) rootView, rvCategories);
    }
    // With only one lookup, id here is always rv_categories.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
