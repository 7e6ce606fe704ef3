/*
 * Binds the speed layout, which needs an apply ImageButton and a CustomSeekBar under a
 * ConstraintLayout root. inflate builds the tree from R.layout.fragment_speed and passes the root
 * to bind. bind checks both ids in turn and builds the binding only when both are found, otherwise
 * it throws with the missing id's resource name.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentSpeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton applyBtn;

  @NonNull
  public final CustomSeekBar seeker;

  private FragmentSpeedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton applyBtn,
      @NonNull CustomSeekBar seeker) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.seeker = seeker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. Attaching is done by addView below, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // apply_btn is checked before seeker, so when both are missing the message names apply_btn.
    missingId: {
      id = R.id.apply_btn;
      ImageButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.seeker;
      CustomSeekBar seeker = ViewBindings.findChildViewById(rootView, id);
      if (seeker == null) {
        break missingId;
      }

      // This is reached only when both views were found; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentSpeedBinding((ConstraintLayout) rootView, applyBtn, seeker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
