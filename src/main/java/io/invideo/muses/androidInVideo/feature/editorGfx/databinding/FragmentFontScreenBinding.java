/*
 * Binds the font screen: a cancel button, a drag handle, a search box with an edit text, and two
 * recycler views, one bound as recyclerViewFonts and one as recyclerViewSearchFonts. The root is a
 * ConstraintLayout; inflate builds the tree, and bind collects the six children by id in
 * declaration order. An instance exists only once all six views were found, so callers can use
 * every field without null checks.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentFontScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView cancelButton;

  /**
   * Bound as a plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View dragHandler;

  @NonNull
  public final TextInputEditText editSearch;

  @NonNull
  public final RecyclerView recyclerViewFonts;

  /**
   * A separate list from recyclerViewFonts. Both are RecyclerView, so mixing up the two ids would
   * not be caught by type.
   */
  @NonNull
  public final RecyclerView recyclerViewSearchFonts;

  @NonNull
  public final TextInputLayout searchBox;

  private FragmentFontScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView cancelButton, @NonNull View dragHandler,
      @NonNull TextInputEditText editSearch, @NonNull RecyclerView recyclerViewFonts,
      @NonNull RecyclerView recyclerViewSearchFonts, @NonNull TextInputLayout searchBox) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dragHandler = dragHandler;
    this.editSearch = editSearch;
    this.recyclerViewFonts = recyclerViewFonts;
    this.recyclerViewSearchFonts = recyclerViewSearchFonts;
    this.searchBox = searchBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFontScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFontScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. Attaching, if requested, is done by addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_font_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFontScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.cancel_button;
      MaterialTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.drag_handler;
      View dragHandler = ViewBindings.findChildViewById(rootView, id);
      if (dragHandler == null) {
        break missingId;
      }

      id = R.id.edit_search;
      // The typed match is made by a cast at this assignment, so this id on a view of the wrong
      // class throws ClassCastException, not the missing-view error.
      TextInputEditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.recycler_view_fonts;
      RecyclerView recyclerViewFonts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFonts == null) {
        break missingId;
      }

      id = R.id.recycler_view_search_fonts;
      RecyclerView recyclerViewSearchFonts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSearchFonts == null) {
        break missingId;
      }

      id = R.id.search_box;
      TextInputLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      return new FragmentFontScreenBinding((ConstraintLayout) rootView, cancelButton, dragHandler,
          editSearch, recyclerViewFonts, recyclerViewSearchFonts, searchBox);
    }
    // Example: with search_box absent, the first five lookups pass, id is left at R.id.search_box,
    // and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
