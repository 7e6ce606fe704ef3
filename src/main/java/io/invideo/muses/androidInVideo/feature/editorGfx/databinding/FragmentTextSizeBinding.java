/*
 * Binds the fragment_text_size layout: a FrameLayout root containing a CustomSeekBar with the id
 * font_size_slider. inflate builds the views and bind finds the slider. bind returns a binding
 * only when the slider is present; otherwise it throws, naming the id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentTextSizeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A custom seek bar type; the lookup returns it typed by this declaration, so the layout must
   * declare that class for the id.
   */
  @NonNull
  public final CustomSeekBar fontSizeSlider;

  private FragmentTextSizeBinding(@NonNull FrameLayout rootView,
      @NonNull CustomSeekBar fontSizeSlider) {
    this.rootView = rootView;
    this.fontSizeSlider = fontSizeSlider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form gives the root no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root comes back for bind; attaching is a separate
    // step needing a parent.
    View root = inflater.inflate(R.layout.fragment_text_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextSizeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    // Only font_size_slider is searched, so it is the id reported on any early exit.
    missingId: {
      id = R.id.font_size_slider;
      CustomSeekBar fontSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSlider == null) {
        break missingId;
      }

      // A non-FrameLayout root fails this cast with a ClassCastException.
      return new FragmentTextSizeBinding((FrameLayout) rootView, fontSizeSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
