/*
 * Binds the voice over fragment layout to a back-button card and to a nested
 * VoiceRecordingLayoutBinding for the recording container. inflate inflates
 * R.layout.fragment_voice_over and calls bind. bind finds img_back, then the container view, then
 * binds the container's own children through VoiceRecordingLayoutBinding.bind. A missing img_back
 * or container ends bind with a NullPointerException naming that id.
 */
package io.invideo.muses.androidInvideo.voiceover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.voiceover.R;

public final class FragmentVoiceOverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView imgBack;

  /**
   * Holds its own root and child views, reached as voiceRecordingContainer.countDown and
   * voiceRecordingContainer.startRecording.
   */
  @NonNull
  public final VoiceRecordingLayoutBinding voiceRecordingContainer;

  private FragmentVoiceOverBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView imgBack,
      @NonNull VoiceRecordingLayoutBinding voiceRecordingContainer) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.voiceRecordingContainer = voiceRecordingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoiceOverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoiceOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voice_over, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoiceOverBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_back;
      MaterialCardView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.voice_recording_container;
      View voiceRecordingContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordingContainer == null) {
        break missingId;
      }
      // If countDown or startRecording is missing inside the container, the nested bind throws,
      // and its message carries that inner id rather than one from this layout. The container must
      // also be a ConstraintLayout, or the cast in the nested bind fails.
      VoiceRecordingLayoutBinding binding_voiceRecordingContainer = VoiceRecordingLayoutBinding.bind(voiceRecordingContainer);

      return new FragmentVoiceOverBinding((ConstraintLayout) rootView, imgBack,
          binding_voiceRecordingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
