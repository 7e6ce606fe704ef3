/*
 * Wraps the fragment_text_alignment layout, a FrameLayout root containing the alignments
 * RecyclerView. inflate creates the view tree and calls bind. bind searches the root's children
 * for that RecyclerView and either builds the binding or throws with the missing view's resource
 * name.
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

public final class FragmentTextAlignmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null in every constructed binding, since the constructor is reached only after a
   * successful lookup.
   */
  @NonNull
  public final RecyclerView alignments;

  private FragmentTextAlignmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView alignments) {
    this.rootView = rootView;
    this.alignments = alignments;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextAlignmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The short form inflates without a container, so no parent layout params apply to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextAlignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the FrameLayout root, not the parent; the
    // optional add follows separately.
    View root = inflater.inflate(R.layout.fragment_text_alignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextAlignmentBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    // With one lookup, a break always reports R.id.alignments.
    missingId: {
      id = R.id.alignments;
      RecyclerView alignments = ViewBindings.findChildViewById(rootView, id);
      if (alignments == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root view is not a FrameLayout.
      return new FragmentTextAlignmentBinding((FrameLayout) rootView, alignments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
