/*
 * Holds typed references to the views of the fragment_export_test layout: an export button, a
 * title, and radio groups whose buttons choose frame rate, resolution and one of several clip
 * setups. Callers get an instance through inflate, which creates the layout and passes its root to
 * bind, or call bind directly on a root that is already inflated. bind looks up every required
 * view by id and then either builds the instance from all of them or throws, naming the first one
 * that is absent. Because of this, an instance never holds a null view, and its final fields show
 * the view tree as it was at bind time.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.invideo.muses.androidInVideo.feature.timeline.R;

/**
 * Implements ViewBinding so that generic code can reach the layout root through getRoot without
 * knowing the concrete child view types.
 */
public final class FragmentExportTestBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot, which narrows the
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton exportButton;

  @NonNull
  public final RadioButton fps24;

  @NonNull
  public final RadioButton fps60;

  /**
   * The group and its buttons fps24 and fps60 are separate fields, and bind finds each one by its
   * own id under the root, not through the group.
   */
  @NonNull
  public final RadioGroup fpsRadioGroup;

  @NonNull
  public final RadioButton onlyVideo1;

  @NonNull
  public final RadioButton onlyVideo2;

  @NonNull
  public final RadioButton onlyVideo3;

  @NonNull
  public final RadioButton onlyVideo4;

  @NonNull
  public final RadioButton onlyVideo5;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton res1080p;

  @NonNull
  public final RadioButton res480p;

  @NonNull
  public final RadioButton res4k;

  @NonNull
  public final RadioButton res720p;

  @NonNull
  public final RadioGroup resolutionRadioGroup;

  @NonNull
  public final TextView title;

  @NonNull
  public final RadioButton videoWithAudio1;

  @NonNull
  public final RadioButton videoWithAudio2;

  @NonNull
  public final RadioButton videoWithAudio3;

  @NonNull
  public final RadioButton videoWithAudio4;

  @NonNull
  public final RadioButton videoWithAudioLayer1;

  @NonNull
  public final RadioButton videoWithAudioLayer2;

  @NonNull
  public final RadioButton videoWithAudioLayer3;

  @NonNull
  public final RadioButton videoWithAudioLayer4;

  private FragmentExportTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton exportButton, @NonNull RadioButton fps24,
      @NonNull RadioButton fps60, @NonNull RadioGroup fpsRadioGroup,
      @NonNull RadioButton onlyVideo1, @NonNull RadioButton onlyVideo2,
      @NonNull RadioButton onlyVideo3, @NonNull RadioButton onlyVideo4,
      @NonNull RadioButton onlyVideo5, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton res1080p, @NonNull RadioButton res480p, @NonNull RadioButton res4k,
      @NonNull RadioButton res720p, @NonNull RadioGroup resolutionRadioGroup,
      @NonNull TextView title, @NonNull RadioButton videoWithAudio1,
      @NonNull RadioButton videoWithAudio2, @NonNull RadioButton videoWithAudio3,
      @NonNull RadioButton videoWithAudio4, @NonNull RadioButton videoWithAudioLayer1,
      @NonNull RadioButton videoWithAudioLayer2, @NonNull RadioButton videoWithAudioLayer3,
      @NonNull RadioButton videoWithAudioLayer4) {
    this.rootView = rootView;
    this.exportButton = exportButton;
    this.fps24 = fps24;
    this.fps60 = fps60;
    this.fpsRadioGroup = fpsRadioGroup;
    this.onlyVideo1 = onlyVideo1;
    this.onlyVideo2 = onlyVideo2;
    this.onlyVideo3 = onlyVideo3;
    this.onlyVideo4 = onlyVideo4;
    this.onlyVideo5 = onlyVideo5;
    this.radioGroup = radioGroup;
    this.res1080p = res1080p;
    this.res480p = res480p;
    this.res4k = res4k;
    this.res720p = res720p;
    this.resolutionRadioGroup = resolutionRadioGroup;
    this.title = title;
    this.videoWithAudio1 = videoWithAudio1;
    this.videoWithAudio2 = videoWithAudio2;
    this.videoWithAudio3 = videoWithAudio3;
    this.videoWithAudio4 = videoWithAudio4;
    this.videoWithAudioLayer1 = videoWithAudioLayer1;
    this.videoWithAudioLayer2 = videoWithAudioLayer2;
    this.videoWithAudioLayer3 = videoWithAudioLayer3;
    this.videoWithAudioLayer4 = videoWithAudioLayer4;
  }

  /**
   * Returns the same root view that bind received, already cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a parent and is not attached
   * anywhere, so the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentExportTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent, which is what bind needs. parent is still passed so that the root gets layout params
    // generated from it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_export_test, parent, false);
    // attachToParent true requires a non-null parent, because a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing, the root has already been added
    // to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Looks up the 24 required children in field order, each by its R.id, and stops at the first one
   * that is absent. For example, if both fps_60 and title are missing, the block is left at
   * fps_60, title is never looked up, and only fps_60 appears in the error.
   */
  @NonNull
  public static FragmentExportTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    missingId: {
      id = R.id.exportButton;
      MaterialButton exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.fps_24;
      RadioButton fps24 = ViewBindings.findChildViewById(rootView, id);
      if (fps24 == null) {
        break missingId;
      }

      id = R.id.fps_60;
      RadioButton fps60 = ViewBindings.findChildViewById(rootView, id);
      if (fps60 == null) {
        break missingId;
      }

      id = R.id.fpsRadioGroup;
      RadioGroup fpsRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (fpsRadioGroup == null) {
        break missingId;
      }

      id = R.id.onlyVideo1;
      RadioButton onlyVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (onlyVideo1 == null) {
        break missingId;
      }

      id = R.id.onlyVideo2;
      RadioButton onlyVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (onlyVideo2 == null) {
        break missingId;
      }

      id = R.id.onlyVideo3;
      RadioButton onlyVideo3 = ViewBindings.findChildViewById(rootView, id);
      if (onlyVideo3 == null) {
        break missingId;
      }

      id = R.id.onlyVideo4;
      RadioButton onlyVideo4 = ViewBindings.findChildViewById(rootView, id);
      if (onlyVideo4 == null) {
        break missingId;
      }

      id = R.id.onlyVideo5;
      RadioButton onlyVideo5 = ViewBindings.findChildViewById(rootView, id);
      if (onlyVideo5 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.res_1080p;
      RadioButton res1080p = ViewBindings.findChildViewById(rootView, id);
      if (res1080p == null) {
        break missingId;
      }

      id = R.id.res_480p;
      RadioButton res480p = ViewBindings.findChildViewById(rootView, id);
      if (res480p == null) {
        break missingId;
      }

      id = R.id.res_4k;
      RadioButton res4k = ViewBindings.findChildViewById(rootView, id);
      if (res4k == null) {
        break missingId;
      }

      id = R.id.res_720p;
      RadioButton res720p = ViewBindings.findChildViewById(rootView, id);
      if (res720p == null) {
        break missingId;
      }

      id = R.id.resolutionRadioGroup;
      RadioGroup resolutionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (resolutionRadioGroup == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoWithAudio1;
      RadioButton videoWithAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudio1 == null) {
        break missingId;
      }

      id = R.id.videoWithAudio2;
      RadioButton videoWithAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudio2 == null) {
        break missingId;
      }

      id = R.id.videoWithAudio3;
      RadioButton videoWithAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudio3 == null) {
        break missingId;
      }

      id = R.id.videoWithAudio4;
      RadioButton videoWithAudio4 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudio4 == null) {
        break missingId;
      }

      id = R.id.videoWithAudioLayer1;
      RadioButton videoWithAudioLayer1 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudioLayer1 == null) {
        break missingId;
      }

      id = R.id.videoWithAudioLayer2;
      RadioButton videoWithAudioLayer2 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudioLayer2 == null) {
        break missingId;
      }

      id = R.id.videoWithAudioLayer3;
      RadioButton videoWithAudioLayer3 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudioLayer3 == null) {
        break missingId;
      }

      id = R.id.videoWithAudioLayer4;
      RadioButton videoWithAudioLayer4 = ViewBindings.findChildViewById(rootView, id);
      if (videoWithAudioLayer4 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout root is a
      // ConstraintLayout; a root of any other type fails here with ClassCastException, not with
      // the missing-view error.
      return new FragmentExportTestBinding((ConstraintLayout) rootView, exportButton, fps24, fps60,
          fpsRadioGroup, onlyVideo1, onlyVideo2, onlyVideo3, onlyVideo4, onlyVideo5, radioGroup,
          res1080p, res480p, res4k, res720p, resolutionRadioGroup, title, videoWithAudio1,
          videoWithAudio2, videoWithAudio3, videoWithAudio4, videoWithAudioLayer1,
          videoWithAudioLayer2, videoWithAudioLayer3, videoWithAudioLayer4);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // the layout id instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers of bind and inflate can rely on
    // every field being set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
