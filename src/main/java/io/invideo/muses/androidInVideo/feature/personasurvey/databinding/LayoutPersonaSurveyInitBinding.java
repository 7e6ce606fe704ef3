/*
 * Holds typed references to three views of the layout, found once in bind, so callers reach them
 * without further lookups. Both inflate overloads end in bind. bind checks close_button,
 * get_started_btn and invideo_logo_imageview in that order and builds the binding only when all
 * three exist.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import io.invideo.muses.androidInVideo.feature.personasurvey.R;

/**
 * Views of layout_persona_survey_init: the animated logo, the get-started button and the close button.
 */
public final class LayoutPersonaSurveyInitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final MaterialButton getStartedBtn;

  @NonNull
  public final LottieAnimationView invideoLogoImageview;

  /**
   * Private, so every instance comes from bind with non-null views.
   */
  private LayoutPersonaSurveyInitBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView closeButton, @NonNull MaterialButton getStartedBtn, @NonNull LottieAnimationView invideoLogoImageview) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.getStartedBtn = getStartedBtn;
    this.invideoLogoImageview = invideoLogoImageview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPersonaSurveyInitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPersonaSurveyInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent build the root's layout params.
    // Attaching is then done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_persona_survey_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPersonaSurveyInitBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.close_button;
      // If the view under this id is not an AppCompatImageView, the assignment throws
      // ClassCastException instead of the missing-view exception.
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.get_started_btn;
      MaterialButton getStartedBtn = ViewBindings.findChildViewById(rootView, id);
      if (getStartedBtn == null) {
        break missingId;
      }

      id = R.id.invideo_logo_imageview;
      LottieAnimationView invideoLogoImageview = ViewBindings.findChildViewById(rootView, id);
      if (invideoLogoImageview == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a ConstraintLayout.
      return new LayoutPersonaSurveyInitBinding((ConstraintLayout) rootView, closeButton, getStartedBtn, invideoLogoImageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // When both buttons are missing, the message names close_button, the first one checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
