/*
 * Binds the views of the fragment_media_selection layout to typed fields. inflate builds the
 * layout and hands its root to bind. bind looks up eleven child views by resource id and passes
 * them, with the root, to the private constructor. bind either returns a binding with every field
 * filled or throws, so callers never get a partly filled object. The root is cast to
 * ConstraintLayout and returned by getRoot, so the layout's top element must be a
 * ConstraintLayout.
 */
package io.invideo.muses.androidInvideo.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.media.R;

public final class FragmentMediaSelectionBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. It is typed ConstraintLayout because bind casts
   * the root to that type before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final MaterialTextView dragRearrangeTextView;

  @NonNull
  public final View grappleView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerViewAlbum;

  @NonNull
  public final RecyclerView recyclerViewGrid;

  @NonNull
  public final RecyclerView recyclerViewListSelection;

  @NonNull
  public final ConstraintLayout selectionContainer;

  @NonNull
  public final MaterialTextView titleTextView;

  /**
   * Found under the id R.id.view; the name comes from that id and does not refer to rootView or
   * getRoot().
   */
  @NonNull
  public final View view;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null
   * before calling this.
   */
  private FragmentMediaSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAdd, @NonNull ImageView closeButton,
      @NonNull MaterialTextView dragRearrangeTextView, @NonNull View grappleView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerViewAlbum,
      @NonNull RecyclerView recyclerViewGrid, @NonNull RecyclerView recyclerViewListSelection,
      @NonNull ConstraintLayout selectionContainer, @NonNull MaterialTextView titleTextView,
      @NonNull View view) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.closeButton = closeButton;
    this.dragRearrangeTextView = dragRearrangeTextView;
    this.grappleView = grappleView;
    this.progressBar = progressBar;
    this.recyclerViewAlbum = recyclerViewAlbum;
    this.recyclerViewGrid = recyclerViewGrid;
    this.recyclerViewListSelection = recyclerViewListSelection;
    this.selectionContainer = selectionContainer;
    this.titleTextView = titleTextView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not resolved against any
   * container and nothing is attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentMediaSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so the root's layout params are built for it. Attach is
   * always passed as false, so the inflater returns the layout's own root rather than parent;
   * addView then attaches it by hand when attachToParent is true. Either way, bind receives the
   * same root.
   */
  @NonNull
  public static FragmentMediaSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, as long as its hierarchy holds all eleven ids; the
   * lookups run in declaration order and stop at the first miss.
   */
  @NonNull
  public static FragmentMediaSelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. For
    // example, if close_button is absent, the block breaks with id equal to R.id.close_button, and
    // the already found btnAdd is simply dropped.
    missingId: {
      id = R.id.btn_add;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.drag_rearrange_text_view;
      MaterialTextView dragRearrangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (dragRearrangeTextView == null) {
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

      id = R.id.recycler_view_album;
      RecyclerView recyclerViewAlbum = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAlbum == null) {
        break missingId;
      }

      id = R.id.recycler_view_grid;
      RecyclerView recyclerViewGrid = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGrid == null) {
        break missingId;
      }

      id = R.id.recycler_view_list_selection;
      RecyclerView recyclerViewListSelection = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewListSelection == null) {
        break missingId;
      }

      id = R.id.selection_container;
      ConstraintLayout selectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectionContainer == null) {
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

      // Reached only when all eleven lookups returned a view; the cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new FragmentMediaSelectionBinding((ConstraintLayout) rootView, btnAdd, closeButton,
          dragRearrangeTextView, grappleView, progressBar, recyclerViewAlbum, recyclerViewGrid,
          recyclerViewListSelection, selectionContainer, titleTextView, view);
    }
    // Converts the failing integer id into its resource name, so the message names the missing
    // view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
