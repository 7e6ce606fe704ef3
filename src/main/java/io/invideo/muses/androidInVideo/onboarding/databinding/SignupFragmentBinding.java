/*
 * Binds the views of the signup_fragment layout to typed final fields: three text input fields
 * with their layouts and titles, a header, a back image, a button, a progress bar and several text
 * views. The inflate methods create the layout and pass its root to bind, while bind alone serves
 * a root that already exists. bind searches for each view by ID in a fixed order, builds the
 * instance only when all required views are present, and otherwise throws with the first absent
 * ID. The fields never change after construction, and getRoot returns the view bind searched.
 */
package io.invideo.muses.androidInvideo.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.onboarding.R;

public final class SignupFragmentBinding implements ViewBinding {
  /**
   * The root bind searched, handed back by getRoot so callers can attach or return the hierarchy.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnGetsStarted;

  /**
   * The text fields are bound apart from the TextInputLayout fields emailEt, fullNameEt and
   * passwordEt; bind checks each of the six separately, so any one being absent fails the whole
   * bind.
   */
  @NonNull
  public final TextInputEditText edtMail;

  @NonNull
  public final TextInputEditText edtName;

  @NonNull
  public final TextInputEditText edtPassword;

  @NonNull
  public final TextInputLayout emailEt;

  @NonNull
  public final MaterialTextView emailTitle;

  @NonNull
  public final TextInputLayout fullNameEt;

  @NonNull
  public final MaterialTextView fullNameTitle;

  /**
   * May be null: bind does not require guideline_end, so callers must check it before use.
   */
  @Nullable
  public final Guideline guidelineEnd;

  @Nullable
  public final Guideline guidelineStart;

  @NonNull
  public final MaterialTextView headerTv;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final TextInputLayout passwordEt;

  @NonNull
  public final MaterialTextView passwordTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView textViewDot;

  @NonNull
  public final MaterialTextView textViewLogin;

  @NonNull
  public final MaterialTextView textViewPrivacyPolicy;

  @NonNull
  public final MaterialTextView textViewTermsAndCondition;

  /**
   * Private so instances come only from bind, after every non-null view has been found.
   */
  private SignupFragmentBinding(@NonNull View rootView, @NonNull MaterialButton btnGetsStarted,
      @NonNull TextInputEditText edtMail, @NonNull TextInputEditText edtName,
      @NonNull TextInputEditText edtPassword, @NonNull TextInputLayout emailEt,
      @NonNull MaterialTextView emailTitle, @NonNull TextInputLayout fullNameEt,
      @NonNull MaterialTextView fullNameTitle, @Nullable Guideline guidelineEnd,
      @Nullable Guideline guidelineStart, @NonNull MaterialTextView headerTv,
      @NonNull AppCompatImageView imgBack, @NonNull TextInputLayout passwordEt,
      @NonNull MaterialTextView passwordTitle, @NonNull ProgressBar progressBar,
      @NonNull MaterialTextView textViewDot, @NonNull MaterialTextView textViewLogin,
      @NonNull MaterialTextView textViewPrivacyPolicy,
      @NonNull MaterialTextView textViewTermsAndCondition) {
    this.rootView = rootView;
    this.btnGetsStarted = btnGetsStarted;
    this.edtMail = edtMail;
    this.edtName = edtName;
    this.edtPassword = edtPassword;
    this.emailEt = emailEt;
    this.emailTitle = emailTitle;
    this.fullNameEt = fullNameEt;
    this.fullNameTitle = fullNameTitle;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.headerTv = headerTv;
    this.imgBack = imgBack;
    this.passwordEt = passwordEt;
    this.passwordTitle = passwordTitle;
    this.progressBar = progressBar;
    this.textViewDot = textViewDot;
    this.textViewLogin = textViewLogin;
    this.textViewPrivacyPolicy = textViewPrivacyPolicy;
    this.textViewTermsAndCondition = textViewTermsAndCondition;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the call returns the layout root, not the parent, which bind
    // needs to search from; the parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.signup_fragment, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupFragmentBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched, so after a break it holds the ID of the absent view for the
    // message.
    int id;
    // A break exits this block past the return and reaches the throw; only a full pass builds the
    // binding.
    missingId: {
      id = R.id.btn_gets_started;
      MaterialButton btnGetsStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetsStarted == null) {
        break missingId;
      }

      // Lookups run in this order, so when several views are absent only the first is reported;
      // with both edt_mail and edt_password absent, the message names edt_mail.
      id = R.id.edt_mail;
      TextInputEditText edtMail = ViewBindings.findChildViewById(rootView, id);
      if (edtMail == null) {
        break missingId;
      }

      id = R.id.edt_name;
      TextInputEditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edt_password;
      TextInputEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.email_et;
      TextInputLayout emailEt = ViewBindings.findChildViewById(rootView, id);
      if (emailEt == null) {
        break missingId;
      }

      id = R.id.email_title;
      MaterialTextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.full_name_et;
      TextInputLayout fullNameEt = ViewBindings.findChildViewById(rootView, id);
      if (fullNameEt == null) {
        break missingId;
      }

      id = R.id.full_name_title;
      MaterialTextView fullNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (fullNameTitle == null) {
        break missingId;
      }

      // Guidelines are optional in some layout variants
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, R.id.guideline_end);

      // The guideline lookups leave id untouched and never break, so they cannot cause or appear
      // in the failure.
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, R.id.guideline_start);

      // Required lookups resume here, and each sets id again before searching.
      id = R.id.header_tv;
      MaterialTextView headerTv = ViewBindings.findChildViewById(rootView, id);
      if (headerTv == null) {
        break missingId;
      }

      id = R.id.img_back;
      AppCompatImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.password_et;
      TextInputLayout passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.password_title;
      MaterialTextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      // The login selector binding uses the same progress_bar ID constant; each binding searches
      // only under its own root, so the two never pick up each other's view.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      // Only reached once every required view above was found.
      return new SignupFragmentBinding(rootView, btnGetsStarted, edtMail, edtName, edtPassword,
          emailEt, emailTitle, fullNameEt, fullNameTitle, guidelineEnd, guidelineStart, headerTv,
          imgBack, passwordEt, passwordTitle, progressBar, textViewDot, textViewLogin,
          textViewPrivacyPolicy, textViewTermsAndCondition);
    }
    // The ID becomes its full package:id/entry name; for instance, if btn_gets_started is absent,
    // the first check breaks and the message ends in id/btn_gets_started.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent required view is reported here, so no non-null field is ever left holding null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
