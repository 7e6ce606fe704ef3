/*
 * Maps item_frame_view_test to typed fields: a ConstraintLayout root with a SwitchCompat, a
 * FrameView, a TextView and a HorizontalScrollView. Inflation goes through bind, which resolves
 * the four ids in alphabetical order. bind builds the binding only if every view is found;
 * otherwise it throws, naming the first id that was not found.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInVideo.feature.timeline.ui.FrameView;

public final class ItemFrameViewTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat enableMediaSwitch;

  @NonNull
  public final FrameView frameView;

  @NonNull
  public final TextView mediaTitle;

  @NonNull
  public final HorizontalScrollView scrollView;

  /**
   * Reachable only via bind, after all four lookups have succeeded.
   */
  private ItemFrameViewTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat enableMediaSwitch, @NonNull FrameView frameView,
      @NonNull TextView mediaTitle, @NonNull HorizontalScrollView scrollView) {
    this.rootView = rootView;
    this.enableMediaSwitch = enableMediaSwitch;
    this.frameView = frameView;
    this.mediaTitle = mediaTitle;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFrameViewTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the root's layout_ attributes are not applied against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFrameViewTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself; the optional addView below
    // then needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_frame_view_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFrameViewTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if mediaTitle is absent while enableMediaSwitch and frameView are present, control
    // breaks with id equal to R.id.mediaTitle, and scrollView is skipped.
    missingId: {
      id = R.id.enableMediaSwitch;
      SwitchCompat enableMediaSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableMediaSwitch == null) {
        break missingId;
      }

      id = R.id.frameView;
      FrameView frameView = ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
        break missingId;
      }

      id = R.id.mediaTitle;
      TextView mediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other type throws ClassCastException.
      return new ItemFrameViewTestBinding((ConstraintLayout) rootView, enableMediaSwitch, frameView,
          mediaTitle, scrollView);
    }
    // Converts the numeric id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
