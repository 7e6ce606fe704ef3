/*
 * Gives typed access to the views of the fragment_volume layout: an ImageButton, a CustomSeekBar
 * and an ImageView under a ConstraintLayout root. Callers either inflate the layout through an
 * inflate overload or pass an already inflated root to bind. Both paths end in bind, which
 * resolves each child by id and is the only caller of the private constructor, so a returned
 * instance has all three child fields set.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentVolumeBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it is typed ConstraintLayout because bind casts the
   * passed root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton applyBtn;

  @NonNull
  public final CustomSeekBar seeker;

  @NonNull
  public final ImageView volumeIcon;

  private FragmentVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton applyBtn, @NonNull CustomSeekBar seeker,
      @NonNull ImageView volumeIcon) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.seeker = seeker;
    this.volumeIcon = volumeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater apply the parent's layout
    // parameters without adding the view; attaching happens below, so a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVolumeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The children are looked up in this order, and id always holds the one being sought, so a
    // null result breaks out with id naming the first missing view.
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

      id = R.id.volume_icon;
      ImageView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new FragmentVolumeBinding((ConstraintLayout) rootView, applyBtn, seeker, volumeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
