/*
 * Binds the progress dialog layout: a FrameLayout root holding a CircularProgressIndicator under
 * the id message_text_view. Both inflate overloads inflate the layout detached and then call bind,
 * which either finds the indicator or throws a NullPointerException naming the missing id.
 */
package io.invideo.muses.androidInvideo.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.invideo.muses.androidInvideo.core.ui.R;

public final class FragmentIvProgressDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the circular progress indicator looked up under message_text_view, and never null
   * after bind.
   */
  @NonNull
  public final CircularProgressIndicator messageTextView;

  private FragmentIvProgressDialogBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressIndicator messageTextView) {
    this.rootView = rootView;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIvProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIvProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_iv_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIvProgressDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.message_text_view;
      CircularProgressIndicator messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a FrameLayout; any other root type ends in
      // a ClassCastException instead of the missing-view message.
      return new FragmentIvProgressDialogBinding((FrameLayout) rootView, messageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
