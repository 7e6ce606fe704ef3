/*
 * Binds a constraint layout root and three child views, a circular progress view, an image view
 * and a text view, to typed fields. inflate builds the layout without attaching it, optionally
 * adds it to a parent, and hands the new root to bind. bind finds each child by id and throws an
 * exception naming the first one that is absent.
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

import io.invideo.muses.androidInvideo.core.ui.circularprogressview.CustomCircleProgressView;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class ListItemBaseTuneBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomCircleProgressView circularProgress;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final MaterialTextView nameTextView;

  private ListItemBaseTuneBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomCircleProgressView circularProgress, @NonNull ImageView iconImageView,
      @NonNull MaterialTextView nameTextView) {
    this.rootView = rootView;
    this.circularProgress = circularProgress;
    this.iconImageView = iconImageView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBaseTuneBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBaseTuneBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the root's layout params are resolved against it, but attaching is
    // done separately below. Passing true here would make inflate return the parent instead of the
    // item root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.list_item_base_tune_balance, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBaseTuneBalanceBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.circular_progress;
      CustomCircleProgressView circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      MaterialTextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout. Any other view type fails here
      // with ClassCastException, even after all three children were found.
      return new ListItemBaseTuneBalanceBinding((ConstraintLayout) rootView, circularProgress,
          iconImageView, nameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
