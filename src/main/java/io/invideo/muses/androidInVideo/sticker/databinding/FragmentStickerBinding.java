/*
 * Binds the sticker fragment layout's nine child views to typed, non-null fields so callers reach
 * them without repeated lookups. A binding comes either from inflate, which inflates
 * R.layout.fragment_sticker and hands the root to bind, or from calling bind directly on a root
 * that is already inflated. bind looks up each id in a fixed order and stops at the first one that
 * is absent, throwing a NullPointerException that names that id. The private constructor is called
 * only when all nine views are found.
 */
package io.invideo.muses.androidInvideo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.invideo.muses.androidInvideo.sticker.R;

public final class FragmentStickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView byGiphy;

  @NonNull
  public final TextView emptyList;

  @NonNull
  public final View grappleView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextInputLayout searchBox;

  @NonNull
  public final TextInputEditText searchEdit;

  @NonNull
  public final RecyclerView stickerRv;

  @NonNull
  public final View view;

  /**
   * Private, so every instance comes from bind, which has already checked that each field is
   * non-null.
   */
  private FragmentStickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView byGiphy,
      @NonNull TextView emptyList, @NonNull View grappleView, @NonNull ProgressBar progressBar,
      @NonNull Button retryButton, @NonNull TextInputLayout searchBox,
      @NonNull TextInputEditText searchEdit, @NonNull RecyclerView stickerRv,
      @NonNull View view) {
    this.rootView = rootView;
    this.byGiphy = byGiphy;
    this.emptyList = emptyList;
    this.grappleView = grappleView;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
    this.searchBox = searchBox;
    this.searchEdit = searchEdit;
    this.stickerRv = stickerRv;
    this.view = view;
  }

  /**
   * The narrowed return type lets callers use the root as a ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it. Attaching
    // is left false and done by addView below, so the value returned here is always the inflated
    // layout itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_sticker, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the error path below, so reaching the return
    // inside means all nine views exist.
    missingId: {
      id = R.id.by_giphy;
      TextView byGiphy = ViewBindings.findChildViewById(rootView, id);
      if (byGiphy == null) {
        break missingId;
      }

      id = R.id.emptyList;
      TextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.grapple_view;
      View grappleView = ViewBindings.findChildViewById(rootView, id);
      if (grappleView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.search_box;
      TextInputLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.search_edit;
      TextInputEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.sticker_rv;
      RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
      if (stickerRv == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentStickerBinding((ConstraintLayout) rootView, byGiphy, emptyList,
          grappleView, progressBar, retryButton, searchBox, searchEdit, stickerRv, view);
    }
    // Example: if search_edit is absent, id still holds R.id.search_edit, so the message names
    // that resource, and sticker_rv and view are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
