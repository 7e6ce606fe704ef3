/*
 * Binds the format menu screen, a ConstraintLayout root holding a recycler view of format options
 * and a back control, to typed fields. inflate builds and optionally attaches the tree, and bind
 * finds both children by id or throws naming the first one missing.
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

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentFormatMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView formatOptions;

  /**
   * Typed as MaterialCardView; a view of another class under this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final MaterialCardView imgBack;

  private FragmentFormatMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView formatOptions, @NonNull MaterialCardView imgBack) {
    this.rootView = rootView;
    this.formatOptions = formatOptions;
    this.imgBack = imgBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormatMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if any, only shapes layout params here. attachToParent decides the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_format_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormatMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.format_options;
      RecyclerView formatOptions = ViewBindings.findChildViewById(rootView, id);
      if (formatOptions == null) {
        break missingId;
      }

      id = R.id.img_back;
      MaterialCardView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // Needs the inflated root to be a ConstraintLayout for the cast to succeed.
      return new FragmentFormatMenuBinding((ConstraintLayout) rootView, formatOptions, imgBack);
    }
    // Example: if img_back is missing, format_options was found first, then id holds R.id.img_back
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
