/*
 * Binds the views of the timeline_fragment layout to typed final fields so callers reach them
 * without repeated lookups. Callers start at one of the two inflate methods, or at bind with a
 * view that is already inflated. inflate builds the view tree and hands it to bind, which looks up
 * every required child by id and only then calls the private constructor. A binding therefore
 * exists only when all fifteen looked-up children were found, and each field keeps pointing at the
 * same view for the binding's life.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.shared.libs.graphics.korgewrapper.KorPlayerView;

/**
 * Holds one typed reference per required view of the layout; instances come only from bind, so no
 * field is null after construction.
 */
public final class TimelineFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView audioStrip;

  @NonNull
  public final MaterialButton btnMediaLevelProperty;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final KorPlayerView glView;

  /**
   * Not a child lookup: bind fills it with the root view itself, cast to ConstraintLayout, so
   * mainView and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final View nodeSelectionStateLight;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final LinearLayout playbackOptions;

  @NonNull
  public final SeekBar scaleFactor;

  @NonNull
  public final LinearLayout scaleOptions;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView seekText;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final Button thumbnailButton;

  @NonNull
  public final ToggleButton toggleRecording;

  @NonNull
  public final RecyclerView videoStrip;

  /**
   * Private so that the only way in is bind, which has already checked every argument for null.
   */
  private TimelineFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView audioStrip, @NonNull MaterialButton btnMediaLevelProperty,
      @NonNull Button exportButton, @NonNull KorPlayerView glView,
      @NonNull ConstraintLayout mainView, @NonNull View nodeSelectionStateLight,
      @NonNull ImageView playButton, @NonNull LinearLayout playbackOptions,
      @NonNull SeekBar scaleFactor, @NonNull LinearLayout scaleOptions, @NonNull SeekBar seekBar,
      @NonNull TextView seekText, @NonNull TextView textView3, @NonNull Button thumbnailButton,
      @NonNull ToggleButton toggleRecording, @NonNull RecyclerView videoStrip) {
    this.rootView = rootView;
    this.audioStrip = audioStrip;
    this.btnMediaLevelProperty = btnMediaLevelProperty;
    this.exportButton = exportButton;
    this.glView = glView;
    this.mainView = mainView;
    this.nodeSelectionStateLight = nodeSelectionStateLight;
    this.playButton = playButton;
    this.playbackOptions = playbackOptions;
    this.scaleFactor = scaleFactor;
    this.scaleOptions = scaleOptions;
    this.seekBar = seekBar;
    this.seekText = seekText;
    this.textView3 = textView3;
    this.thumbnailButton = thumbnailButton;
    this.toggleRecording = toggleRecording;
    this.videoStrip = videoStrip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false here; the parent only supplies layout params, and the
    // addView below does the attaching, so bind sees the same unattached-at-inflation root either
    // way. When attachToParent is true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.timeline_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it holding the id that failed;
      // e.g. if audioStrip and btn_media_level_property resolve but exportButton does not, id
      // stays R.id.exportButton, the remaining lookups are skipped and the exception names
      // exportButton.
      id = R.id.audioStrip;
      RecyclerView audioStrip = ViewBindings.findChildViewById(rootView, id);
      if (audioStrip == null) {
        break missingId;
      }

      id = R.id.btn_media_level_property;
      MaterialButton btnMediaLevelProperty = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaLevelProperty == null) {
        break missingId;
      }

      id = R.id.exportButton;
      Button exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.glView;
      KorPlayerView glView = ViewBindings.findChildViewById(rootView, id);
      if (glView == null) {
        break missingId;
      }

      // The root is cast here, between the glView and node_selection_state_light lookups; a root
      // that is not a ConstraintLayout throws ClassCastException at this point instead of the
      // missing-view exception.
      ConstraintLayout mainView = (ConstraintLayout) rootView;

      id = R.id.node_selection_state_light;
      View nodeSelectionStateLight = ViewBindings.findChildViewById(rootView, id);
      if (nodeSelectionStateLight == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playbackOptions;
      LinearLayout playbackOptions = ViewBindings.findChildViewById(rootView, id);
      if (playbackOptions == null) {
        break missingId;
      }

      id = R.id.scaleFactor;
      SeekBar scaleFactor = ViewBindings.findChildViewById(rootView, id);
      if (scaleFactor == null) {
        break missingId;
      }

      id = R.id.scaleOptions;
      LinearLayout scaleOptions = ViewBindings.findChildViewById(rootView, id);
      if (scaleOptions == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekText;
      TextView seekText = ViewBindings.findChildViewById(rootView, id);
      if (seekText == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.thumbnailButton;
      Button thumbnailButton = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailButton == null) {
        break missingId;
      }

      id = R.id.toggleRecording;
      ToggleButton toggleRecording = ViewBindings.findChildViewById(rootView, id);
      if (toggleRecording == null) {
        break missingId;
      }

      id = R.id.videoStrip;
      RecyclerView videoStrip = ViewBindings.findChildViewById(rootView, id);
      if (videoStrip == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the same root cast is repeated for
      // the rootView argument.
      return new TimelineFragmentBinding((ConstraintLayout) rootView, audioStrip,
          btnMediaLevelProperty, exportButton, glView, mainView, nodeSelectionStateLight, playButton,
          playbackOptions, scaleFactor, scaleOptions, seekBar, seekText, textView3, thumbnailButton,
          toggleRecording, videoStrip);
    }
    // getResourceName turns the numeric id into its full package:id/name form, so the message
    // names the view (e.g. ending in id/seekBar) rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
