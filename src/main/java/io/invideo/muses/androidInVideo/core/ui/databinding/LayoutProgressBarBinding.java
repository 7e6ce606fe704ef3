/*
 * Binds the progress bar layout, which is inflated directly into a caller's parent and exposes a
 * CircularProgressIndicator and a failure message text. inflate attaches the layout to the parent
 * and binds the parent itself, so getRoot returns that parent. bind finds the indicator first,
 * then the message, and throws a NullPointerException naming the first id not found.
 */
package io.invideo.muses.androidInvideo.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.core.ui.R;

public final class LayoutProgressBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialTextView txtFailureMsg;

  private LayoutProgressBarBinding(@NonNull View rootView,
      @NonNull CircularProgressIndicator progressBar, @NonNull MaterialTextView txtFailureMsg) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.txtFailureMsg = txtFailureMsg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no detached overload. A parent is always required because the views are added
    // straight into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_progress_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutProgressBarBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_failure_msg;
      MaterialTextView txtFailureMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtFailureMsg == null) {
        break missingId;
      }

      // rootView is kept uncast, so any View holding both children can serve as the root. For
      // example, after inflate(inflater, frame) the root is frame.
      return new LayoutProgressBarBinding(rootView, progressBar, txtFailureMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
