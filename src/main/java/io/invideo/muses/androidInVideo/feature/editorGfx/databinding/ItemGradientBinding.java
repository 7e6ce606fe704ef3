/*
 * Binds the item_gradient layout, whose root is a MaterialCardView, to typed references for an
 * image and a nested card inside it. Both inflate overloads pass the inflated root to bind. In
 * bind, cardGradient is the root itself, so only imgGradient and innerCardGradient need lookups.
 * The binding is built only when both children are found; otherwise an exception names the first
 * id missing.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemGradientBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardGradient;

  @NonNull
  public final ShapeableImageView imgGradient;

  @NonNull
  public final MaterialCardView innerCardGradient;

  private ItemGradientBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardGradient, @NonNull ShapeableImageView imgGradient,
      @NonNull MaterialCardView innerCardGradient) {
    this.rootView = rootView;
    this.cardGradient = cardGradient;
    this.imgGradient = imgGradient;
    this.innerCardGradient = innerCardGradient;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGradientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGradientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout parameters; attaching is done by the addView call,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_gradient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGradientBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks from this labelled block to the throw, with id holding whichever of
    // img_gradient or inner_card_gradient was just searched.
    missingId: {
      // The root doubles as cardGradient, so this cast needs no id and cannot trigger the break. A
      // root that is not a MaterialCardView throws ClassCastException instead of the named-id
      // exception.
      MaterialCardView cardGradient = (MaterialCardView) rootView;

      id = R.id.img_gradient;
      ShapeableImageView imgGradient = ViewBindings.findChildViewById(rootView, id);
      if (imgGradient == null) {
        break missingId;
      }

      id = R.id.inner_card_gradient;
      MaterialCardView innerCardGradient = ViewBindings.findChildViewById(rootView, id);
      if (innerCardGradient == null) {
        break missingId;
      }

      // The root object is passed twice, as rootView and as cardGradient, so getRoot() and
      // cardGradient return the same view.
      return new ItemGradientBinding((MaterialCardView) rootView, cardGradient, imgGradient,
          innerCardGradient);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
