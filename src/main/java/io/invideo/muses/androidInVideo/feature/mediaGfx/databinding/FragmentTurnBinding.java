/*
 * Binds the turn layout, which holds one RecyclerView with id turn_rv under a FrameLayout root.
 * inflate builds the tree from R.layout.fragment_turn and passes the root to bind, which stores
 * both references or throws when turn_rv cannot be found.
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

public final class FragmentTurnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView turnRv;

  private FragmentTurnBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView turnRv) {
    this.rootView = rootView;
    this.turnRv = turnRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTurnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTurnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root; addView below does so on request, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_turn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTurnBinding bind(@NonNull View rootView) {
    int id = R.id.turn_rv;
    RecyclerView turnRv = ViewBindings.findChildViewById(rootView, id);
    if (turnRv == null) {
      // The single required lookup throws at once, with the turn_rv resource name in the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root is cast to FrameLayout to match getRoot's return type; another root type throws
    // ClassCastException.
    return new FragmentTurnBinding((FrameLayout) rootView, turnRv);
  }
}
