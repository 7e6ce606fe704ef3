/*
 * Wraps the add_new_layer_divider_layout, a ConstraintLayout whose one required child is the plus
 * image. inflate builds the view tree and hands it to bind, which finds plus_iv and returns the
 * binding, or throws naming that ID when it is absent.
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

import io.invideo.muses.androidInVideo.feature.timeline.R;

public final class AddNewLayerDividerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView plusIv;

  private AddNewLayerDividerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView plusIv) {
    this.rootView = rootView;
    this.plusIv = plusIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddNewLayerDividerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNewLayerDividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the inflated root rather than parent.
    // The attaching happens explicitly afterwards, which fails if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.add_new_layer_divider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNewLayerDividerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.plus_iv;
      ImageView plusIv = ViewBindings.findChildViewById(rootView, id);
      if (plusIv == null) {
        break missingId;
      }

      // Reached only once plus_iv is found, so the plusIv field is never null.
      return new AddNewLayerDividerLayoutBinding((ConstraintLayout) rootView, plusIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException that carries its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
