/*
 * Binds the blur screen, a FrameLayout root holding one custom seek bar, so callers reach the seek
 * bar through a field.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentBlurBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child bound; bind fails if the layout lacks R.id.seeker.
   */
  @NonNull
  public final CustomSeekBar seeker;

  private FragmentBlurBinding(@NonNull FrameLayout rootView, @NonNull CustomSeekBar seeker) {
    this.rootView = rootView;
    this.seeker = seeker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlurBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_blur, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlurBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path below can name the id that failed.
    int id;
    missingId: {
      id = R.id.seeker;
      CustomSeekBar seeker = ViewBindings.findChildViewById(rootView, id);
      if (seeker == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a FrameLayout.
      return new FragmentBlurBinding((FrameLayout) rootView, seeker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
