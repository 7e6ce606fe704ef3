/*
 * Binds the item_font layout, whose root is a ConstraintLayout, to typed fields for five child
 * views found by id. Callers either inflate through one of the two inflate overloads or pass an
 * existing view to bind, and both paths end in bind. bind looks up each child in a fixed order and
 * builds the binding only when all five are present. If a child is absent, construction stops with
 * an exception that names the first missing id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemFontBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView blueIndicator;

  @NonNull
  public final ShapeableImageView downloadBtn;

  @NonNull
  public final ImageView idProBadge;

  @NonNull
  public final ShapeableImageView imgFont;

  @NonNull
  public final ProgressBar progressBar;

  private ItemFontBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView blueIndicator, @NonNull ShapeableImageView downloadBtn,
      @NonNull ImageView idProBadge, @NonNull ShapeableImageView imgFont,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.blueIndicator = blueIndicator;
    this.downloadBtn = downloadBtn;
    this.idProBadge = idProBadge;
    this.imgFont = imgFont;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the view is inflated without a parent and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can base the root's layout
    // parameters on it, and attaching happens only through addView below. This means parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFontBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw with id still holding the view that was not found. For example, if blue_indicator
    // exists but download_btn does not, the message names download_btn and the last three ids are
    // never searched.
    missingId: {
      id = R.id.blue_indicator;
      ShapeableImageView blueIndicator = ViewBindings.findChildViewById(rootView, id);
      if (blueIndicator == null) {
        break missingId;
      }

      id = R.id.download_btn;
      ShapeableImageView downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.id_pro_badge;
      ImageView idProBadge = ViewBindings.findChildViewById(rootView, id);
      if (idProBadge == null) {
        break missingId;
      }

      id = R.id.img_font;
      ShapeableImageView imgFont = ViewBindings.findChildViewById(rootView, id);
      if (imgFont == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The cast throws ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new ItemFontBinding((ConstraintLayout) rootView, blueIndicator, downloadBtn,
          idProBadge, imgFont, progressBar);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message, and it throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
