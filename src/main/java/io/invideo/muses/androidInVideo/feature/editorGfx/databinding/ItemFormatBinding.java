/*
 * Binds the item_format layout, whose root is a ConstraintLayout, to typed references for a card
 * view and a text view inside it. Both inflate overloads inflate the layout and pass the root to
 * bind, so every binding goes through the same id checks. bind searches for format_card and then
 * txt_ratio, and it constructs the binding only if both are found.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemFormatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView formatCard;

  @NonNull
  public final MaterialTextView txtRatio;

  private ItemFormatBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView formatCard, @NonNull MaterialTextView txtRatio) {
    this.rootView = rootView;
    this.formatCard = formatCard;
    this.txtRatio = txtRatio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; when attachToParent is true the view is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Both lookups share this block: the first null result breaks straight to the throw, carrying
    // the id just tried. If format_card is missing, txt_ratio is never looked up.
    missingId: {
      id = R.id.format_card;
      MaterialCardView formatCard = ViewBindings.findChildViewById(rootView, id);
      if (formatCard == null) {
        break missingId;
      }

      id = R.id.txt_ratio;
      MaterialTextView txtRatio = ViewBindings.findChildViewById(rootView, id);
      if (txtRatio == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout throws ClassCastException if the layout's root
      // has another type.
      return new ItemFormatBinding((ConstraintLayout) rootView, formatCard, txtRatio);
    }
    // The numeric id is converted to its package-qualified resource name so the exception names
    // the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
