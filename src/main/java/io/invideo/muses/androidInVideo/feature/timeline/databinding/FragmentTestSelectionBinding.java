/*
 * Holds typed references to the four buttons of the fragment_test_selection layout, one for each
 * of the export, film strip, film strip integration and playback entries. inflate creates the
 * layout and hands its root to bind. bind finds each button by id under the root and either builds
 * the binding or throws NullPointerException naming the first missing id, so an instance always
 * has all four buttons.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.timeline.R;

public final class FragmentTestSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button exportTest;

  /**
   * Field and id share the spelling filmStripInegrationTest, so the field name must keep matching
   * R.id.filmStripInegrationTest for bind to compile.
   */
  @NonNull
  public final Button filmStripInegrationTest;

  @NonNull
  public final Button filmStripTest;

  @NonNull
  public final Button playbackTest;

  private FragmentTestSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button exportTest, @NonNull Button filmStripInegrationTest,
      @NonNull Button filmStripTest, @NonNull Button playbackTest) {
    this.rootView = rootView;
    this.exportTest = exportTest;
    this.filmStripInegrationTest = filmStripInegrationTest;
    this.filmStripTest = filmStripTest;
    this.playbackTest = playbackTest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that bind receives the layout root and not parent.
    // Attaching happens by hand below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_test_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    // Buttons are checked in field order. For example, with filmStripTest and playbackTest both
    // absent, the lookup stops at filmStripTest and playbackTest is never searched.
    missingId: {
      id = R.id.exportTest;
      Button exportTest = ViewBindings.findChildViewById(rootView, id);
      if (exportTest == null) {
        break missingId;
      }

      id = R.id.filmStripInegrationTest;
      Button filmStripInegrationTest = ViewBindings.findChildViewById(rootView, id);
      if (filmStripInegrationTest == null) {
        break missingId;
      }

      id = R.id.filmStripTest;
      Button filmStripTest = ViewBindings.findChildViewById(rootView, id);
      if (filmStripTest == null) {
        break missingId;
      }

      id = R.id.playbackTest;
      Button playbackTest = ViewBindings.findChildViewById(rootView, id);
      if (playbackTest == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null. The cast requires the layout root
      // to be a ConstraintLayout.
      return new FragmentTestSelectionBinding((ConstraintLayout) rootView, exportTest,
          filmStripInegrationTest, filmStripTest, playbackTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
