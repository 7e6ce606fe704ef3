/*
 * Gives typed access to the fragment_gradient layout: a FrameLayout root holding one RecyclerView
 * with the id gradients. Both inflate overloads build the view tree and pass it to bind, which
 * looks up the RecyclerView once so callers never search for it again. If the lookup fails, bind
 * throws and names the missing id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentGradientBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Never null once a binding exists, because bind returns only after its lookup succeeds.
   */
  @NonNull
  public final RecyclerView gradients;

  private FragmentGradientBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView gradients) {
    this.rootView = rootView;
    this.gradients = gradients;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGradientBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGradientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach fixed at false, the inflater returns the layout's own root rather than the
    // parent, so bind receives the right view; a true flag therefore needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_gradient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGradientBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.gradients;
      RecyclerView gradients = ViewBindings.findChildViewById(rootView, id);
      if (gradients == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new FragmentGradientBinding((FrameLayout) rootView, gradients);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
