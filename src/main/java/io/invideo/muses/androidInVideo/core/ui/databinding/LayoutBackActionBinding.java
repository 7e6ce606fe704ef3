/*
 * Binds a layout whose root is itself the back button card, so the root MaterialCardView doubles
 * as imgBack. bind does no child lookup, so it cannot fail on a missing id. It fails only on a
 * null root or on a root that is not a MaterialCardView.
 */
package io.invideo.muses.androidInvideo.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.core.ui.R;

public final class LayoutBackActionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView imgBack;

  private LayoutBackActionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView imgBack) {
    this.rootView = rootView;
    this.imgBack = imgBack;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBackActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBackActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_back_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBackActionBinding bind(@NonNull View rootView) {
    // With no child lookup there is no id to report, so a null root is rejected here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // imgBack and the root are the same object, so changes made through either one affect a single
    // view.
    MaterialCardView imgBack = (MaterialCardView) rootView;

    return new LayoutBackActionBinding((MaterialCardView) rootView, imgBack);
  }
}
