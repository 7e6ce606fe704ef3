/*
 * Wraps a layout whose LinearLayout root has no children referenced by id, so the binding exposes
 * only that root. Both inflate overloads delegate to bind, which checks the root for null and
 * casts it.
 */
package io.invideo.muses.androidInvideo.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.invideo.muses.androidInvideo.onboarding.R;

public final class CustomDialogLoaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CustomDialogLoaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.custom_dialog_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogLoaderBinding bind(@NonNull View rootView) {
    // With no child lookups to fail first, this check is what rejects null; without it the cast
    // below would accept null and yield a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new CustomDialogLoaderBinding((LinearLayout) rootView);
  }
}
