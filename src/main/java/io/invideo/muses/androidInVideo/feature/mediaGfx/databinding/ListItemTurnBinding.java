/*
 * Binds a list item whose root constraint layout also serves as its foreground view, plus an image
 * view and a text view that are looked up by id. inflate builds the item without attaching it,
 * optionally adds it to a parent, and binds the new root. bind throws an exception naming the
 * first required child it cannot find.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class ListItemTurnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root, so both fields refer to the bound view.
   */
  @NonNull
  public final ConstraintLayout foregroundView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final MaterialTextView turnName;

  private ListItemTurnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout foregroundView, @NonNull ImageView iconImageView,
      @NonNull MaterialTextView turnName) {
    this.rootView = rootView;
    this.foregroundView = foregroundView;
    this.iconImageView = iconImageView;
    this.turnName = turnName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemTurnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTurnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the item root, which bind needs, instead of
    // the parent.
    View root = inflater.inflate(R.layout.list_item_turn, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTurnBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The foreground view is the root itself, so it needs no lookup and can never trigger the
      // missing-id path. A root that is not a ConstraintLayout throws ClassCastException here,
      // before any child is checked.
      ConstraintLayout foregroundView = (ConstraintLayout) rootView;

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.turn_name;
      MaterialTextView turnName = ViewBindings.findChildViewById(rootView, id);
      if (turnName == null) {
        break missingId;
      }

      return new ListItemTurnBinding((ConstraintLayout) rootView, foregroundView, iconImageView,
          turnName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
