/*
 * Binds an alert message layout with a FrameLayout root and a single TextView under
 * message_text_view. inflate creates the tree detached, attaches it if asked, and calls bind. bind
 * throws a NullPointerException naming the id when the text view cannot be found.
 */
package io.invideo.muses.androidInvideo.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.R;

public final class LayoutAlertMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView messageTextView;

  private LayoutAlertMessageBinding(@NonNull FrameLayout rootView,
      @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlertMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false; with no parent there is nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlertMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_alert_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlertMessageBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.message_text_view;
      // findChildViewById returns null rather than throwing when nothing matches, which is what
      // lets the null check route to the named error.
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout.
      return new LayoutAlertMessageBinding((FrameLayout) rootView, messageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
