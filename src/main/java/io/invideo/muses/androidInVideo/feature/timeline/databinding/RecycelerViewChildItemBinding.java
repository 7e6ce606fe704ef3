/*
 * Binds recyceler_view_child_item, a layout whose root is itself a LayerRecyclerView, exposed both
 * through getRoot and as childRv.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerRecyclerView;

public final class RecycelerViewChildItemBinding implements ViewBinding {
  @NonNull
  private final LayerRecyclerView rootView;

  @NonNull
  public final LayerRecyclerView childRv;

  /**
   * Both parameters are the same view.
   */
  private RecycelerViewChildItemBinding(@NonNull LayerRecyclerView rootView,
      @NonNull LayerRecyclerView childRv) {
    this.rootView = rootView;
    this.childRv = childRv;
  }

  @Override
  @NonNull
  public LayerRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecycelerViewChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecycelerViewChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the LayerRecyclerView as the returned root; the addView branch
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.recyceler_view_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecycelerViewChildItemBinding bind(@NonNull View rootView) {
    // Throws a NullPointerException with the message rootView for a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a LayerRecyclerView.
    LayerRecyclerView childRv = (LayerRecyclerView) rootView;

    return new RecycelerViewChildItemBinding((LayerRecyclerView) rootView, childRv);
  }
}
