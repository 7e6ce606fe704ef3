/*
 * Binds the fragment_pattern layout, a FrameLayout root whose patterns RecyclerView is exposed as
 * a final field. Both inflate paths funnel into bind. bind either returns a complete binding or
 * throws a NullPointerException that carries the full resource name of the missing child.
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

public final class FragmentPatternBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set only through the private constructor, which is called by bind alone and only after the
   * lookup returns non-null.
   */
  @NonNull
  public final RecyclerView patterns;

  private FragmentPatternBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView patterns) {
    this.rootView = rootView;
    this.patterns = patterns;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; adding to it is left to the explicit addView,
    // so the returned root is always the layout root.
    View root = inflater.inflate(R.layout.fragment_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    // Only one child is looked up, so whenever the block is left early, id still holds
    // R.id.patterns.
    missingId: {
      id = R.id.patterns;
      RecyclerView patterns = ViewBindings.findChildViewById(rootView, id);
      if (patterns == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw a ClassCastException rather than
      // the missing-view exception.
      return new FragmentPatternBinding((FrameLayout) rootView, patterns);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
