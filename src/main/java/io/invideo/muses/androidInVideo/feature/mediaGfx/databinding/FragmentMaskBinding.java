/*
 * Binds the mask layout, which needs one RecyclerView with id masks under a FrameLayout root.
 * inflate builds the tree from R.layout.fragment_mask and hands the root to bind, which stores
 * both references or throws when masks is absent.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView masks;

  private FragmentMaskBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView masks) {
    this.rootView = rootView;
    this.masks = masks;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only when requested; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaskBinding bind(@NonNull View rootView) {
    int id = R.id.masks;
    RecyclerView masks = ViewBindings.findChildViewById(rootView, id);
    if (masks == null) {
      // The single lookup throws directly, naming the masks resource in the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Unlike the ConstraintLayout-rooted bindings, this one casts to FrameLayout; a different root
    // type throws ClassCastException.
    return new FragmentMaskBinding((FrameLayout) rootView, masks);
  }
}
