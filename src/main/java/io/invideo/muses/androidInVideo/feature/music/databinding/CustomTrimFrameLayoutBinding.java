/*
 * Holds the three views of the custom trim frame layout: a plain seeker view, a TrimSeekBarView
 * and a WaveFormView. inflate adds the layout's contents straight into a caller-supplied parent,
 * and bind then treats that parent as the root, so getRoot returns the parent itself.
 */
package io.invideo.muses.androidInvideo.feature.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.mediatrim.trim.TrimSeekBarView;
import io.invideo.muses.androidInvideo.core.ui.waveformview.WaveFormView;
import io.invideo.muses.androidInvideo.feature.music.R;

public final class CustomTrimFrameLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View seekerView;

  @NonNull
  public final TrimSeekBarView trimSeekBarView;

  @NonNull
  public final WaveFormView waveformMovingSeeker;

  private CustomTrimFrameLayoutBinding(@NonNull View rootView, @NonNull View seekerView,
      @NonNull TrimSeekBarView trimSeekBarView, @NonNull WaveFormView waveformMovingSeeker) {
    this.rootView = rootView;
    this.seekerView = seekerView;
    this.trimSeekBarView = trimSeekBarView;
    this.waveformMovingSeeker = waveformMovingSeeker;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTrimFrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so a null parent is rejected here, before
    // the inflater runs, with a NullPointerException whose message is just the argument name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is given
    // parent rather than the inflater's result.
    inflater.inflate(R.layout.custom_trim_frame_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomTrimFrameLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of this labeled block leaves id on the
    // first missing view; for example, if seeker_view and trim_seek_bar_view are found, id is
    // waveform_moving_seeker.
    missingId: {
      id = R.id.seeker_view;
      View seekerView = ViewBindings.findChildViewById(rootView, id);
      if (seekerView == null) {
        break missingId;
      }

      id = R.id.trim_seek_bar_view;
      TrimSeekBarView trimSeekBarView = ViewBindings.findChildViewById(rootView, id);
      if (trimSeekBarView == null) {
        break missingId;
      }

      id = R.id.waveform_moving_seeker;
      WaveFormView waveformMovingSeeker = ViewBindings.findChildViewById(rootView, id);
      if (waveformMovingSeeker == null) {
        break missingId;
      }

      return new CustomTrimFrameLayoutBinding(rootView, seekerView, trimSeekBarView,
          waveformMovingSeeker);
    }
    // getResourceName turns the int id into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
