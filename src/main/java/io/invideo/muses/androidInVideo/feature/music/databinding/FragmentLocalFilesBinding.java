/*
 * Binds the local files screen: a ConstraintLayout root holding two import buttons, a prompt text
 * view and a RecyclerView. inflate builds the view tree and may attach it to a parent, then hands
 * the root to bind. bind resolves the four children in a fixed order and either returns a binding
 * whose public fields are all non-null or throws naming the first missing id.
 */
package io.invideo.muses.androidInvideo.feature.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.invideo.muses.androidInvideo.feature.music.R;

public final class FragmentLocalFilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton importFilesButtonMiddle;

  @NonNull
  public final MaterialButton importFilesButtonTop;

  @NonNull
  public final TextView importToGetStarted;

  @NonNull
  public final RecyclerView recyclerViewLocalFiles;

  private FragmentLocalFilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton importFilesButtonMiddle,
      @NonNull MaterialButton importFilesButtonTop, @NonNull TextView importToGetStarted,
      @NonNull RecyclerView recyclerViewLocalFiles) {
    this.rootView = rootView;
    this.importFilesButtonMiddle = importFilesButtonMiddle;
    this.importFilesButtonTop = importFilesButtonTop;
    this.importToGetStarted = importToGetStarted;
    this.recyclerViewLocalFiles = recyclerViewLocalFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a container
    // and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params and adding the root
    // is left to attachToParent; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_local_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalFilesBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order: middle button, top button, prompt text, then list. id always
    // holds the lookup in progress, so a break reports exactly the view that was not found.
    missingId: {
      id = R.id.import_files_button_middle;
      MaterialButton importFilesButtonMiddle = ViewBindings.findChildViewById(rootView, id);
      if (importFilesButtonMiddle == null) {
        break missingId;
      }

      id = R.id.import_files_button_top;
      MaterialButton importFilesButtonTop = ViewBindings.findChildViewById(rootView, id);
      if (importFilesButtonTop == null) {
        break missingId;
      }

      id = R.id.import_to_get_started;
      TextView importToGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (importToGetStarted == null) {
        break missingId;
      }

      id = R.id.recycler_view_local_files;
      RecyclerView recyclerViewLocalFiles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLocalFiles == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; a root of another type throws
      // ClassCastException here, even after all four lookups succeed.
      return new FragmentLocalFilesBinding((ConstraintLayout) rootView, importFilesButtonMiddle,
          importFilesButtonTop, importToGetStarted, recyclerViewLocalFiles);
    }
    // Reached only through a break, so id here is never one that was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
