/*
 * Binds a custom tab view: a ConstraintLayout root with two TextViews, one for an offer tag and
 * one for the tab name. inflate builds and optionally attaches the tree, and bind checks both ids
 * before building the binding.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class CustomTabViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtOfferTag;

  @NonNull
  public final TextView txtTabName;

  private CustomTabViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView txtOfferTag,
      @NonNull TextView txtTabName) {
    this.rootView = rootView;
    this.txtOfferTag = txtOfferTag;
    this.txtTabName = txtTabName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives an unattached view with no parent layout params, ready to be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding by hand keeps the same behavior whether or not
    // parent is null, as long as attachToParent is false.
    View root = inflater.inflate(R.layout.custom_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabViewBinding bind(@NonNull View rootView) {
    int id;
    // txt_offer_tag is checked first, so if both are missing, the error names txt_offer_tag.
    missingId: {
      id = R.id.txt_offer_tag;
      TextView txtOfferTag = ViewBindings.findChildViewById(rootView, id);
      if (txtOfferTag == null) {
        break missingId;
      }

      id = R.id.txt_tab_name;
      TextView txtTabName = ViewBindings.findChildViewById(rootView, id);
      if (txtTabName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new CustomTabViewBinding((ConstraintLayout) rootView, txtOfferTag, txtTabName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
