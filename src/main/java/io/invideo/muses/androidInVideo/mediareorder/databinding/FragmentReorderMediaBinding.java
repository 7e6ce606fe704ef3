/*
 * Wraps a layout whose ConstraintLayout root holds an image view, a RecyclerView, a text view and
 * a plain view, and exposes each of them as a final field so callers skip repeated lookups. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up each required
 * child by id and throws on the first one it cannot find, so any binding it returns holds only
 * non-null views. The binding keeps no state beyond these references and can also be built from a
 * view that was inflated elsewhere.
 */
package io.invideo.muses.androidInvideo.mediareorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.mediareorder.R;

public final class FragmentReorderMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteImageView;

  @NonNull
  public final RecyclerView reorderRecyclerView;

  @NonNull
  public final MaterialTextView titleTextView;

  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentReorderMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deleteImageView, @NonNull RecyclerView reorderRecyclerView,
      @NonNull MaterialTextView titleTextView, @NonNull View view) {
    this.rootView = rootView;
    this.deleteImageView = deleteImageView;
    this.reorderRecyclerView = reorderRecyclerView;
    this.titleTextView = titleTextView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReorderMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReorderMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root takes layout params from it, while
    // attaching is left to the explicit addView below; a true flag with a null parent fails at
    // that addView.
    View root = inflater.inflate(R.layout.fragment_reorder_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReorderMediaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried,
    // so the error path knows which view was missing.
    missingId: {
      id = R.id.delete_image_view;
      ImageView deleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteImageView == null) {
        break missingId;
      }

      id = R.id.reorder_recycler_view;
      RecyclerView reorderRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (reorderRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      MaterialTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new FragmentReorderMediaBinding((ConstraintLayout) rootView, deleteImageView,
          reorderRecyclerView, titleTextView, view);
    }
    // Converts the numeric id of the first missing view into its full resource name, so the
    // message points at the layout entry rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
