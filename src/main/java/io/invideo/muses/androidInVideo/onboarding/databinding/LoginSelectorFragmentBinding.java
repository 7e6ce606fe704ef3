/*
 * Binds the views of the login_selector_fragment layout to typed final fields, so callers reach
 * its buttons, texts, image and progress bar without their own lookups. Either inflate method
 * creates the layout and hands its root to bind, or a caller passes an existing root straight to
 * bind. bind looks up each view by ID in a fixed order and builds an instance only when every
 * required view is found; otherwise it throws, naming the first absent ID. getRoot returns the
 * view the instance was built on.
 */
package io.invideo.muses.androidInvideo.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.onboarding.R;

public final class LoginSelectorFragmentBinding implements ViewBinding {
  /**
   * The view bind was given, returned by getRoot so callers can attach or return the whole
   * hierarchy.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton buttonEmail;

  @NonNull
  public final MaterialButton buttonFacebook;

  @NonNull
  public final MaterialButton buttonGoogle;

  /**
   * Nullable unlike most fields: bind never checks this lookup, so it is null when the layout
   * lacks guideline_end, and callers must test it before use.
   */
  @Nullable
  public final Guideline guidelineEnd;

  @Nullable
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView textViewBannerText;

  @NonNull
  public final MaterialTextView textViewDot;

  @NonNull
  public final MaterialTextView textViewLogin;

  @NonNull
  public final MaterialTextView textViewOr;

  @NonNull
  public final MaterialTextView textViewPrivacyPolicy;

  @NonNull
  public final MaterialTextView textViewTermsAndCondition;

  /**
   * Private so that instances come only from bind, which has already confirmed that every non-null
   * view exists.
   */
  private LoginSelectorFragmentBinding(@NonNull View rootView, @NonNull MaterialButton buttonEmail,
      @NonNull MaterialButton buttonFacebook, @NonNull MaterialButton buttonGoogle,
      @Nullable Guideline guidelineEnd, @Nullable Guideline guidelineStart,
      @NonNull ImageView imageView, @NonNull ProgressBar progressBar,
      @NonNull MaterialTextView textViewBannerText, @NonNull MaterialTextView textViewDot,
      @NonNull MaterialTextView textViewLogin, @NonNull MaterialTextView textViewOr,
      @NonNull MaterialTextView textViewPrivacyPolicy,
      @NonNull MaterialTextView textViewTermsAndCondition) {
    this.rootView = rootView;
    this.buttonEmail = buttonEmail;
    this.buttonFacebook = buttonFacebook;
    this.buttonGoogle = buttonGoogle;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.textViewBannerText = textViewBannerText;
    this.textViewDot = textViewDot;
    this.textViewLogin = textViewLogin;
    this.textViewOr = textViewOr;
    this.textViewPrivacyPolicy = textViewPrivacyPolicy;
    this.textViewTermsAndCondition = textViewTermsAndCondition;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSelectorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, because LayoutInflater would
    // then return the parent instead of the layout root, and bind must search from the root; the
    // parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.login_selector_fragment, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSelectorFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was absent.
    int id;
    // Any break leaves this block, skips its return and falls through to the throw below.
    missingId: {
      id = R.id.button_email;
      MaterialButton buttonEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmail == null) {
        break missingId;
      }

      id = R.id.button_facebook;
      MaterialButton buttonFacebook = ViewBindings.findChildViewById(rootView, id);
      if (buttonFacebook == null) {
        break missingId;
      }

      id = R.id.button_google;
      MaterialButton buttonGoogle = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogle == null) {
        break missingId;
      }

      // Guidelines are optional in some layout variants
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, R.id.guideline_end);

      // Neither guideline lookup sets id or breaks, so a missing guideline never stops binding or
      // shows up in the error.
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, R.id.guideline_start);

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view_banner_text;
      MaterialTextView textViewBannerText = ViewBindings.findChildViewById(rootView, id);
      if (textViewBannerText == null) {
        break missingId;
      }

      id = R.id.text_view_dot;
      MaterialTextView textViewDot = ViewBindings.findChildViewById(rootView, id);
      if (textViewDot == null) {
        break missingId;
      }

      id = R.id.text_view_login;
      MaterialTextView textViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogin == null) {
        break missingId;
      }

      id = R.id.text_view_or;
      MaterialTextView textViewOr = ViewBindings.findChildViewById(rootView, id);
      if (textViewOr == null) {
        break missingId;
      }

      id = R.id.text_view_privacy_policy;
      MaterialTextView textViewPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.text_view_terms_and_condition;
      MaterialTextView textViewTermsAndCondition = ViewBindings.findChildViewById(rootView, id);
      if (textViewTermsAndCondition == null) {
        break missingId;
      }

      // Reached only when every required lookup above found its view.
      return new LoginSelectorFragmentBinding(rootView, buttonEmail, buttonFacebook, buttonGoogle,
          guidelineEnd, guidelineStart, imageView, progressBar, textViewBannerText, textViewDot,
          textViewLogin, textViewOr, textViewPrivacyPolicy, textViewTermsAndCondition);
    }
    // getResourceName returns the full package:id/entry name; for example, with button_email and
    // button_facebook present but button_google absent, id is R.id.button_google and the message
    // ends in id/button_google.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
