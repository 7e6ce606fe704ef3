/*
 * Binds the features screen: a FrameLayout root wrapping a single RecyclerView. inflate builds the
 * tree, attaches it only on request, and passes the root to bind, which requires the list view to
 * be present.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class FragmentFeaturesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerviewFeatures;

  private FragmentFeaturesBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerviewFeatures) {
    this.rootView = rootView;
    this.recyclerviewFeatures = recyclerviewFeatures;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeaturesBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break can only mean recyclerview_features was not found, and that is the
    // name in the exception.
    missingId: {
      id = R.id.recyclerview_features;
      RecyclerView recyclerviewFeatures = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewFeatures == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentFeaturesBinding((FrameLayout) rootView, recyclerviewFeatures);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
