/*
 * Binds fourteen views of a constraint layout to typed fields. These are a button, an image view,
 * five guidelines, four text views, a progress bar, a custom trim frame, and the root itself
 * exposed a second time as previewModal. inflate builds the layout without attaching it,
 * optionally adds it to a parent, and passes the new root to bind. bind looks up each child by id
 * in a fixed order and takes the root itself for previewModal. It either constructs the binding or
 * throws an exception naming the first missing id.
 */
package io.invideo.muses.androidInvideo.feature.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.music.R;
import io.invideo.muses.androidInvideo.feature.music.ui.MusicTrimFrameLayout;

public final class BottomPlayLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageView audioPauseButton;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTextEnd;

  @NonNull
  public final Guideline guidelineTextStart;

  @NonNull
  public final TextView playSubtitleText;

  @NonNull
  public final TextView playTitleText;

  @NonNull
  public final TextView playedAudioDuration;

  /**
   * This is the same object as rootView; it is not looked up by id.
   */
  @NonNull
  public final ConstraintLayout previewModal;

  @NonNull
  public final ProgressBar previewProgress;

  @NonNull
  public final TextView totalAudioDuration;

  @NonNull
  public final MusicTrimFrameLayout trimFrame;

  private BottomPlayLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button addButton,
      @NonNull ImageView audioPauseButton, @NonNull Guideline guidelineCenter,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull Guideline guidelineTextEnd, @NonNull Guideline guidelineTextStart,
      @NonNull TextView playSubtitleText, @NonNull TextView playTitleText,
      @NonNull TextView playedAudioDuration, @NonNull ConstraintLayout previewModal,
      @NonNull ProgressBar previewProgress, @NonNull TextView totalAudioDuration,
      @NonNull MusicTrimFrameLayout trimFrame) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.audioPauseButton = audioPauseButton;
    this.guidelineCenter = guidelineCenter;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTextEnd = guidelineTextEnd;
    this.guidelineTextStart = guidelineTextStart;
    this.playSubtitleText = playSubtitleText;
    this.playTitleText = playTitleText;
    this.playedAudioDuration = playedAudioDuration;
    this.previewModal = previewModal;
    this.previewProgress = previewProgress;
    this.totalAudioDuration = totalAudioDuration;
    this.trimFrame = trimFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomPlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomPlayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root rather than parent;
    // bind depends on that.
    View root = inflater.inflate(R.layout.bottom_play_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomPlayLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Each lookup assigns id first, so that after a break id still names the child that was not
      // found.
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.audio_pause_button;
      ImageView audioPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (audioPauseButton == null) {
        break missingId;
      }

      // All five guidelines are required. Dropping any of these ids from the layout makes binding
      // fail, even though guidelines draw nothing.
      id = R.id.guidelineCenter;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.guidelineLeft;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guidelineRight;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.guidelineTextEnd;
      Guideline guidelineTextEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTextEnd == null) {
        break missingId;
      }

      id = R.id.guidelineTextStart;
      Guideline guidelineTextStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTextStart == null) {
        break missingId;
      }

      id = R.id.play_subtitle_text;
      TextView playSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (playSubtitleText == null) {
        break missingId;
      }

      id = R.id.play_title_text;
      TextView playTitleText = ViewBindings.findChildViewById(rootView, id);
      if (playTitleText == null) {
        break missingId;
      }

      id = R.id.played_audio_duration;
      TextView playedAudioDuration = ViewBindings.findChildViewById(rootView, id);
      if (playedAudioDuration == null) {
        break missingId;
      }

      // previewModal is the root itself, taken between the lookups. It can never trigger the
      // missing-id path, but a root of another type fails here with ClassCastException before the
      // last three lookups run.
      ConstraintLayout previewModal = (ConstraintLayout) rootView;

      id = R.id.preview_progress;
      ProgressBar previewProgress = ViewBindings.findChildViewById(rootView, id);
      if (previewProgress == null) {
        break missingId;
      }

      id = R.id.total_audio_duration;
      TextView totalAudioDuration = ViewBindings.findChildViewById(rootView, id);
      if (totalAudioDuration == null) {
        break missingId;
      }

      id = R.id.trim_frame;
      // The trim frame is found like any other child. If the view with this id is of another type,
      // the assignment fails with ClassCastException rather than with the missing-id error.
      MusicTrimFrameLayout trimFrame = ViewBindings.findChildViewById(rootView, id);
      if (trimFrame == null) {
        break missingId;
      }

      // This is reached only after all thirteen lookups and the root cast have succeeded.
      return new BottomPlayLayoutBinding((ConstraintLayout) rootView, addButton, audioPauseButton,
          guidelineCenter, guidelineLeft, guidelineRight, guidelineTextEnd, guidelineTextStart,
          playSubtitleText, playTitleText, playedAudioDuration, previewModal, previewProgress,
          totalAudioDuration, trimFrame);
    }
    // id still holds the id of the failed lookup, and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
