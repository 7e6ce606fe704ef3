/*
 * Binds the fade layout, whose only required child is a CustomSeekBar with id seeker. inflate
 * creates the view tree from R.layout.fragment_fade and passes its root to bind, and getRoot
 * returns that root as a ConstraintLayout.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentFadeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomSeekBar seeker;

  private FragmentFadeBinding(@NonNull ConstraintLayout rootView, @NonNull CustomSeekBar seeker) {
    this.rootView = rootView;
    this.seeker = seeker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFadeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFadeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so a null parent is accepted only while
    // attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_fade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFadeBinding bind(@NonNull View rootView) {
    int id = R.id.seeker;
    CustomSeekBar seeker = ViewBindings.findChildViewById(rootView, id);
    if (seeker == null) {
      // With a single required view there is no labeled block; the check throws at once, and the
      // message is built from the seeker id's resource name.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast requires a ConstraintLayout root, otherwise ClassCastException is thrown.
    return new FragmentFadeBinding((ConstraintLayout) rootView, seeker);
  }
}
