/*
 * Binds the item_transition layout, rooted at a LinearLayout, to six typed child fields: a
 * MaterialCardView, two ShapeableImageViews, an ImageView, a ProgressBar and a MaterialTextView.
 * Inflation and binding form one path: the inflate overloads build the view and pass it to bind,
 * and bind resolves each id in turn before calling the private constructor. Any missing child
 * stops the process with a NullPointerException naming that id, so no partially filled binding is
 * ever returned.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class ItemTransitionBinding implements ViewBinding {
  /**
   * Root of the item, filled by casting the view passed to bind; returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardTransition;

  @NonNull
  public final ShapeableImageView downloadBtn;

  /**
   * A plain ImageView, unlike the Shapeable image fields, so Material shape options are not
   * available on it without a cast.
   */
  @NonNull
  public final ImageView idProBadge;

  @NonNull
  public final ShapeableImageView imgTransition;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView txtTransitionName;

  private ItemTransitionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardTransition, @NonNull ShapeableImageView downloadBtn,
      @NonNull ImageView idProBadge, @NonNull ShapeableImageView imgTransition,
      @NonNull ProgressBar progressBar, @NonNull MaterialTextView txtTransitionName) {
    this.rootView = rootView;
    this.cardTransition = cardTransition;
    this.downloadBtn = downloadBtn;
    this.idProBadge = idProBadge;
    this.imgTransition = imgTransition;
    this.progressBar = progressBar;
    this.txtTransitionName = txtTransitionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached with no parent, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent's layout parameters are applied, but the view is added only through the explicit
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransitionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declared order with id updated before each one; the break leaves the block
    // with id still set to the failed lookup, and that value feeds the error message.
    missingId: {
      id = R.id.card_transition;
      MaterialCardView cardTransition = ViewBindings.findChildViewById(rootView, id);
      if (cardTransition == null) {
        break missingId;
      }

      id = R.id.download_btn;
      ShapeableImageView downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      // This id is also looked up in item_filter; each binding searches only its own root, so the
      // shared name causes no clash.
      id = R.id.id_pro_badge;
      ImageView idProBadge = ViewBindings.findChildViewById(rootView, id);
      if (idProBadge == null) {
        break missingId;
      }

      id = R.id.img_transition;
      ShapeableImageView imgTransition = ViewBindings.findChildViewById(rootView, id);
      if (imgTransition == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_transition_name;
      MaterialTextView txtTransitionName = ViewBindings.findChildViewById(rootView, id);
      if (txtTransitionName == null) {
        break missingId;
      }

      // Order here must match the constructor's parameters; all values are non-null, and the
      // LinearLayout cast is the only check left that can fail.
      return new ItemTransitionBinding((LinearLayout) rootView, cardTransition, downloadBtn,
          idProBadge, imgTransition, progressBar, txtTransitionName);
    }
    // The name comes from the root's own Resources, so the id must belong to the resources that
    // inflated this layout; an unknown id throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
