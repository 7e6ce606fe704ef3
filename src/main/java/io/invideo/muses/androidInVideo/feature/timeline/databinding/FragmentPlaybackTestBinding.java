/*
 * Holds typed references to the seven required views of the fragment_playback_test layout: a
 * KorPlayerView, a play button, an options row, a seek bar with its text, and a selection field
 * with its TextInputLayout container. inflate creates the layout and passes its root to bind. bind
 * finds each view by id under the root and either builds the binding or throws, naming the first
 * missing id, so an instance never holds a null view.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.shared.libs.graphics.korgewrapper.KorPlayerView;

public final class FragmentPlaybackTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KorPlayerView glView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final LinearLayout playbackOptions;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView seekText;

  @NonNull
  public final AutoCompleteTextView testSelectionSpinner;

  /**
   * The container and the AutoCompleteTextView inside it are two fields found by separate ids, so
   * getting the inner field does not depend on the container lookup.
   */
  @NonNull
  public final TextInputLayout testSelectionSpinnerContainer;

  private FragmentPlaybackTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull KorPlayerView glView, @NonNull ImageView playButton,
      @NonNull LinearLayout playbackOptions, @NonNull SeekBar seekBar, @NonNull TextView seekText,
      @NonNull AutoCompleteTextView testSelectionSpinner,
      @NonNull TextInputLayout testSelectionSpinnerContainer) {
    this.rootView = rootView;
    this.glView = glView;
    this.playButton = playButton;
    this.playbackOptions = playbackOptions;
    this.seekBar = seekBar;
    this.seekText = seekText;
    this.testSelectionSpinner = testSelectionSpinner;
    this.testSelectionSpinnerContainer = testSelectionSpinnerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaybackTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs, while
    // passing parent still gives that root layout params. The manual addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_playback_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order from glView to testSelectionSpinnerContainer. For example, if
   * seekBar is absent, seekText and the later views are never looked up and the error names
   * seekBar.
   */
  @NonNull
  public static FragmentPlaybackTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      id = R.id.glView;
      KorPlayerView glView = ViewBindings.findChildViewById(rootView, id);
      if (glView == null) {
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

      id = R.id.testSelectionSpinner;
      AutoCompleteTextView testSelectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (testSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.testSelectionSpinnerContainer;
      TextInputLayout testSelectionSpinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (testSelectionSpinnerContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type fails here with
      // ClassCastException.
      return new FragmentPlaybackTestBinding((ConstraintLayout) rootView, glView, playButton,
          playbackOptions, seekBar, seekText, testSelectionSpinner, testSelectionSpinnerContainer);
    }
    // Converts the id of the first view not found into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
