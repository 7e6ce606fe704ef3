/*
 * Wraps the separator layout, whose only exposed view is its root. Since there are no children to
 * look up, bind just checks the view and stores it.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class SeparatorViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SeparatorViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SeparatorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeparatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true, the root is added to
    // the parent by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.separator_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeparatorViewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, and nothing else here touches rootView, so this check
    // is what makes a null fail early.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SeparatorViewBinding(rootView);
  }
}
