/*
 * Binds the voice recording layout to typed fields: a ConstraintLayout root with a countdown text
 * and a start-recording image button. It is used standalone through inflate, which inflates
 * R.layout.voice_recording_layout, and nested, when FragmentVoiceOverBinding.bind calls bind on
 * its container view. bind checks countDown, then startRecording, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package io.invideo.muses.androidInvideo.voiceover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.voiceover.R;

public final class VoiceRecordingLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final ImageButton startRecording;

  private VoiceRecordingLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countDown, @NonNull ImageButton startRecording) {
    this.rootView = rootView;
    this.countDown = countDown;
    this.startRecording = startRecording;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRecordingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceRecordingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.voice_recording_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceRecordingLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.countDown;
      TextView countDown = ViewBindings.findChildViewById(rootView, id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.startRecording;
      ImageButton startRecording = ViewBindings.findChildViewById(rootView, id);
      if (startRecording == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. This also
      // applies to the container passed in from FragmentVoiceOverBinding.
      return new VoiceRecordingLayoutBinding((ConstraintLayout) rootView, countDown,
          startRecording);
    }
    // id is countDown or startRecording, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
