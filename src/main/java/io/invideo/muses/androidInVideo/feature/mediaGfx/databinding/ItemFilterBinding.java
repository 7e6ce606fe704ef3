/*
 * Binds the eleven required child views of the item_filter layout, under a ConstraintLayout root,
 * to public final fields so callers need no repeated findViewById calls. Both inflate overloads
 * build the view tree and hand it to bind, and bind can also take a tree inflated elsewhere. Only
 * bind calls the private constructor, and it does so only after every child has been found. A
 * failed lookup for any child ends in a NullPointerException naming that child's resource, so a
 * layout that drops or renames an id fails at bind time and not on first use of a field.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class ItemFilterBinding implements ViewBinding {
  /**
   * Root of the item, returned by getRoot; bind fills it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView downloadBtn;

  @NonNull
  public final FrameLayout downloadBtnWrapper;

  @NonNull
  public final FrameLayout filterAdjustLayout;

  @NonNull
  public final ImageView idProBadge;

  @NonNull
  public final ShapeableImageView imgAdjust;

  @NonNull
  public final ShapeableImageView imgFilter;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarWrapper;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View strokeView;

  @NonNull
  public final FrameLayout thumbnailContainer;

  @NonNull
  public final MaterialTextView txtFilterName;

  private ItemFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView downloadBtn, @NonNull FrameLayout downloadBtnWrapper,
      @NonNull FrameLayout filterAdjustLayout, @NonNull ImageView idProBadge,
      @NonNull ShapeableImageView imgAdjust, @NonNull ShapeableImageView imgFilter,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressBarWrapper,
      @NonNull View strokeView, @NonNull FrameLayout thumbnailContainer,
      @NonNull MaterialTextView txtFilterName) {
    this.rootView = rootView;
    this.downloadBtn = downloadBtn;
    this.downloadBtnWrapper = downloadBtnWrapper;
    this.filterAdjustLayout = filterAdjustLayout;
    this.idProBadge = idProBadge;
    this.imgAdjust = imgAdjust;
    this.imgFilter = imgFilter;
    this.progressBar = progressBar;
    this.progressBarWrapper = progressBarWrapper;
    this.strokeView = strokeView;
    this.thumbnailContainer = thumbnailContainer;
    this.txtFilterName = txtFilterName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no parent to resolve against
    // and the view is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; the view is added by hand when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so whichever break fires leaves id pointing at the view that was
    // not found, and the code after the block reports it.
    missingId: {
      id = R.id.download_btn;
      // findChildViewById searches only below rootView, so an id set on the root itself would not
      // be found by these lookups.
      ShapeableImageView downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.download_btn_wrapper;
      FrameLayout downloadBtnWrapper = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtnWrapper == null) {
        break missingId;
      }

      id = R.id.filter_adjust_layout;
      FrameLayout filterAdjustLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterAdjustLayout == null) {
        break missingId;
      }

      id = R.id.id_pro_badge;
      ImageView idProBadge = ViewBindings.findChildViewById(rootView, id);
      if (idProBadge == null) {
        break missingId;
      }

      id = R.id.img_adjust;
      ShapeableImageView imgAdjust = ViewBindings.findChildViewById(rootView, id);
      if (imgAdjust == null) {
        break missingId;
      }

      id = R.id.img_filter;
      ShapeableImageView imgFilter = ViewBindings.findChildViewById(rootView, id);
      if (imgFilter == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_wrapper;
      FrameLayout progressBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWrapper == null) {
        break missingId;
      }

      id = R.id.stroke_view;
      View strokeView = ViewBindings.findChildViewById(rootView, id);
      if (strokeView == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.txt_filter_name;
      MaterialTextView txtFilterName = ViewBindings.findChildViewById(rootView, id);
      if (txtFilterName == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; each one is non-null here because
      // every lookup above passed its check.
      return new ItemFilterBinding((ConstraintLayout) rootView, downloadBtn, downloadBtnWrapper,
          filterAdjustLayout, idProBadge, imgAdjust, imgFilter, progressBar, progressBarWrapper,
          strokeView, thumbnailContainer, txtFilterName);
    }
    // getResourceName turns the numeric id into its full resource name for the message; it throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
