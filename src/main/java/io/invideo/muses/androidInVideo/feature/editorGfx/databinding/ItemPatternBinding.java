/*
 * Binds the item_pattern layout, whose root is a MaterialCardView, to typed references for two
 * images and a progress bar inside it. Both inflate overloads hand the root to bind, which
 * searches for download_btn, img_pattern and progress_bar in that order. The root itself also
 * fills patternCard. If any search fails, bind throws an exception naming the first id not found,
 * and no binding is built.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class ItemPatternBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView downloadBtn;

  @NonNull
  public final ShapeableImageView imgPattern;

  @NonNull
  public final MaterialCardView patternCard;

  @NonNull
  public final ProgressBar progressBar;

  private ItemPatternBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView downloadBtn, @NonNull ShapeableImageView imgPattern,
      @NonNull MaterialCardView patternCard, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.downloadBtn = downloadBtn;
    this.imgPattern = imgPattern;
    this.patternCard = patternCard;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout parameters; the view is attached by addView
    // below, so attachToParent being true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPatternBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each failed lookup leaves this labelled block for the throw, with id set to the lookup that
    // failed. For example, if download_btn and img_pattern exist but progress_bar does not, the
    // message names progress_bar.
    missingId: {
      id = R.id.download_btn;
      ShapeableImageView downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.img_pattern;
      ShapeableImageView imgPattern = ViewBindings.findChildViewById(rootView, id);
      if (imgPattern == null) {
        break missingId;
      }

      // The root stands in as patternCard. This cast sits between lookups but needs no id because
      // it cannot break, and a root that is not a MaterialCardView throws ClassCastException.
      MaterialCardView patternCard = (MaterialCardView) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is passed both as rootView and as patternCard, so getRoot() and patternCard refer
      // to one view.
      return new ItemPatternBinding((MaterialCardView) rootView, downloadBtn, imgPattern,
          patternCard, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
