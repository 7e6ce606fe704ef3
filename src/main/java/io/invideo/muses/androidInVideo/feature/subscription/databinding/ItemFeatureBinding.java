/*
 * Binds the item_feature layout, a FrameLayout root with one required MaterialTextView,
 * text_feature. The inflate overloads feed bind, which returns the pair or throws, naming the
 * missing id.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class ItemFeatureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView textFeature;

  /**
   * Private, so instances come only from bind, which guarantees that both arguments are non-null.
   */
  private ItemFeatureBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView textFeature) {
    this.rootView = rootView;
    this.textFeature = textFeature;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned root is this layout's own FrameLayout. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeatureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.text_feature;
      MaterialTextView textFeature = ViewBindings.findChildViewById(rootView, id);
      if (textFeature == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException for a root of any other class.
      return new ItemFeatureBinding((FrameLayout) rootView, textFeature);
    }
    // Reached only after the break above, so id holds R.id.text_feature, which is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
