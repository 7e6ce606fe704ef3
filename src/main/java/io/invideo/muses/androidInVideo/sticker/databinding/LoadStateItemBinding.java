/*
 * Binds the load state item layout to typed non-null fields: a LinearLayout root holding an error
 * text, a progress bar and a retry button. inflate inflates R.layout.load_state_item and passes
 * the root to bind, and bind checks error_msg, progress_bar and retry_button in that order. The
 * first missing view stops binding with a NullPointerException naming its id, so later views are
 * not looked up.
 */
package io.invideo.muses.androidInvideo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.sticker.R;

public final class LoadStateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView errorMsg;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * If the view with this id is of another type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton retryButton;

  private LoadStateItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView errorMsg, @NonNull ProgressBar progressBar,
      @NonNull MaterialButton retryButton) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadStateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadStateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, so the inflated root, not
    // the parent, is what bind receives. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.load_state_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadStateItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.error_msg;
      MaterialTextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LoadStateItemBinding((LinearLayout) rootView, errorMsg, progressBar, retryButton);
    }
    // Example: with error_msg and progress_bar present but retry_button absent, id holds
    // R.id.retry_button and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
