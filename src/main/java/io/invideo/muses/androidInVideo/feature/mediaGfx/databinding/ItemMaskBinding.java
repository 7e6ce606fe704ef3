/*
 * Holds typed references to the five required children of the item_mask layout, whose root is a
 * LinearLayout: a MaterialCardView, two ShapeableImageViews, a ProgressBar and a MaterialTextView.
 * Instances come only from bind, called directly or through either inflate overload, and each
 * field is final and set at construction. bind checks the ids in the order they are declared and
 * reports the first one absent from the tree.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class ItemMaskBinding implements ViewBinding {
  /**
   * Root of the item as cast by bind; getRoot returns it, and it is the view to hand to a
   * container or adapter.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardMask;

  @NonNull
  public final ShapeableImageView downloadBtn;

  @NonNull
  public final ShapeableImageView imgMask;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView txtMaskName;

  private ItemMaskBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardMask,
      @NonNull ShapeableImageView downloadBtn, @NonNull ShapeableImageView imgMask,
      @NonNull ProgressBar progressBar, @NonNull MaterialTextView txtMaskName) {
    this.rootView = rootView;
    this.cardMask = cardMask;
    this.downloadBtn = downloadBtn;
    this.imgMask = imgMask;
    this.progressBar = progressBar;
    this.txtMaskName = txtMaskName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied by addView below and not by the inflater; a true flag with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.item_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if card_mask and download_btn are found but img_mask is not, id holds
    // R.id.img_mask when the break runs, so the message names that resource, and the later ids are
    // never looked up.
    missingId: {
      id = R.id.card_mask;
      MaterialCardView cardMask = ViewBindings.findChildViewById(rootView, id);
      if (cardMask == null) {
        break missingId;
      }

      id = R.id.download_btn;
      ShapeableImageView downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.img_mask;
      ShapeableImageView imgMask = ViewBindings.findChildViewById(rootView, id);
      if (imgMask == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_mask_name;
      MaterialTextView txtMaskName = ViewBindings.findChildViewById(rootView, id);
      if (txtMaskName == null) {
        break missingId;
      }

      // Every child is non-null at this point; only the root cast can still fail, with
      // ClassCastException if the root is not a LinearLayout.
      return new ItemMaskBinding((LinearLayout) rootView, cardMask, downloadBtn, imgMask,
          progressBar, txtMaskName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
