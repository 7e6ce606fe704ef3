/*
 * Wraps the audio_item_layout, a ConstraintLayout containing a SimpleAudioFrameView and a label
 * text. Both inflate overloads end in bind, which looks up audioView and then label and returns a
 * binding only when both exist, so the public fields can be read without null checks.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInVideo.feature.timeline.ui.SimpleAudioFrameView;

public final class AudioItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleAudioFrameView audioView;

  @NonNull
  public final TextView label;

  private AudioItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleAudioFrameView audioView, @NonNull TextView label) {
    this.rootView = rootView;
    this.audioView = audioView;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root, which bind needs, while parent still
    // shapes its layout params. addView does the attaching, so parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.audio_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it holds the ID that was not found. A
      // layout missing both views reports audioView, because the search stops at the first gap.
      id = R.id.audioView;
      SimpleAudioFrameView audioView = ViewBindings.findChildViewById(rootView, id);
      if (audioView == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new AudioItemLayoutBinding((ConstraintLayout) rootView, audioView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
