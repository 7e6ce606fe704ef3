/*
 * Binds the twelve child views of an audio list item to typed fields under a constraint layout
 * root. These are a linear layout, four text views, four image views, a progress bar and two
 * guidelines. inflate creates the item without attaching it, optionally adds it to a parent, and
 * passes the new root to bind. bind searches the root for each child by id in a fixed order. It
 * either builds the binding from all twelve or throws an exception naming the first missing id;
 * the binding only holds references.
 */
package io.invideo.muses.androidInvideo.feature.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.music.R;

public final class AudioItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout audioDescription;

  @NonNull
  public final TextView audioDuration;

  @NonNull
  public final ImageView audioFavorite;

  @NonNull
  public final ImageView audioImageView;

  @NonNull
  public final ProgressBar audioLoader;

  @NonNull
  public final TextView audioSubtitle;

  @NonNull
  public final TextView audioTitle;

  /**
   * Guidelines are looked up and required like any other child. A layout without either guideline
   * id therefore fails to bind, even though guidelines draw nothing.
   */
  @NonNull
  public final Guideline guidelineTextEnd;

  @NonNull
  public final Guideline guidelineTextStart;

  @NonNull
  public final ImageView idProBadge;

  @NonNull
  public final ImageView playPauseImage;

  @NonNull
  public final TextView subtitleSeparator;

  private AudioItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout audioDescription, @NonNull TextView audioDuration,
      @NonNull ImageView audioFavorite, @NonNull ImageView audioImageView,
      @NonNull ProgressBar audioLoader, @NonNull TextView audioSubtitle,
      @NonNull TextView audioTitle, @NonNull Guideline guidelineTextEnd,
      @NonNull Guideline guidelineTextStart, @NonNull ImageView idProBadge,
      @NonNull ImageView playPauseImage, @NonNull TextView subtitleSeparator) {
    this.rootView = rootView;
    this.audioDescription = audioDescription;
    this.audioDuration = audioDuration;
    this.audioFavorite = audioFavorite;
    this.audioImageView = audioImageView;
    this.audioLoader = audioLoader;
    this.audioSubtitle = audioSubtitle;
    this.audioTitle = audioTitle;
    this.guidelineTextEnd = guidelineTextEnd;
    this.guidelineTextStart = guidelineTextStart;
    this.idProBadge = idProBadge;
    this.playPauseImage = playPauseImage;
    this.subtitleSeparator = subtitleSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent and no attachment, so the root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, and attaching is done by hand. This keeps the
    // returned view as the item root, which bind requires.
    View root = inflater.inflate(R.layout.audio_item, parent, false);
    if (attachToParent) {
      // This call throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Twelve lookups follow in this order. The first one that returns null jumps past the
      // constructor call to the exception below, so the later ids are never checked.
      id = R.id.audio_description;
      LinearLayout audioDescription = ViewBindings.findChildViewById(rootView, id);
      if (audioDescription == null) {
        break missingId;
      }

      id = R.id.audio_duration;
      TextView audioDuration = ViewBindings.findChildViewById(rootView, id);
      if (audioDuration == null) {
        break missingId;
      }

      id = R.id.audio_favorite;
      ImageView audioFavorite = ViewBindings.findChildViewById(rootView, id);
      if (audioFavorite == null) {
        break missingId;
      }

      id = R.id.audio_image_view;
      ImageView audioImageView = ViewBindings.findChildViewById(rootView, id);
      if (audioImageView == null) {
        break missingId;
      }

      id = R.id.audio_loader;
      ProgressBar audioLoader = ViewBindings.findChildViewById(rootView, id);
      if (audioLoader == null) {
        break missingId;
      }

      id = R.id.audio_subtitle;
      TextView audioSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (audioSubtitle == null) {
        break missingId;
      }

      id = R.id.audio_title;
      TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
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

      id = R.id.id_pro_badge;
      ImageView idProBadge = ViewBindings.findChildViewById(rootView, id);
      if (idProBadge == null) {
        break missingId;
      }

      id = R.id.play_pause_image;
      ImageView playPauseImage = ViewBindings.findChildViewById(rootView, id);
      if (playPauseImage == null) {
        break missingId;
      }

      id = R.id.subtitle_separator;
      TextView subtitleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (subtitleSeparator == null) {
        break missingId;
      }

      // This is reached only when all twelve lookups succeeded. The cast fails with
      // ClassCastException if the root is not a ConstraintLayout.
      return new AudioItemBinding((ConstraintLayout) rootView, audioDescription, audioDuration,
          audioFavorite, audioImageView, audioLoader, audioSubtitle, audioTitle, guidelineTextEnd,
          guidelineTextStart, idProBadge, playPauseImage, subtitleSeparator);
    }
    // Here id is the id whose lookup returned null, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
