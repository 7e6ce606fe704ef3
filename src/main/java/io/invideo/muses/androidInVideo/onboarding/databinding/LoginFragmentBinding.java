/*
 * Wraps a layout that holds email and password inputs with their TextInputLayouts, three buttons,
 * a back image, a progress bar and a set of text views, plus two guidelines that may be absent.
 * The root is held as a plain View and is never cast, so bind accepts any root type. Both inflate
 * overloads pass the inflated root to bind. bind checks seventeen required views in declaration
 * order, throws on the first one missing, and otherwise builds the binding through the private
 * constructor.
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

public final class LoginFragmentBinding implements ViewBinding {
  /**
   * Declared as View rather than a layout subclass, so getRoot returns View, and callers that need
   * layout-specific methods must cast it themselves.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final MaterialButton buttonFacebook;

  @NonNull
  public final MaterialButton buttonGoogle;

  @NonNull
  public final TextInputEditText edtMail;

  @NonNull
  public final TextInputEditText edtPassword;

  /**
   * Null when the inflated layout has no guideline_end.
   */
  @Nullable
  public final Guideline guidelineEnd;

  /**
   * Null when the layout has no guideline_start.
   */
  @Nullable
  public final Guideline guidelineStart;

  /**
   * The lookup returns its result typed to this field, so an element of another type in the layout
   * raises ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView textViewBannerText;

  @NonNull
  public final MaterialTextView textViewDot;

  @NonNull
  public final MaterialTextView textViewOr;

  @NonNull
  public final MaterialTextView textViewPrivacyPolicy;

  @NonNull
  public final MaterialTextView textViewTermsAndCondition;

  @NonNull
  public final TextInputLayout txtEmailLogin;

  @NonNull
  public final MaterialTextView txtForgotPassword;

  @NonNull
  public final MaterialTextView txtLoginEmail;

  @NonNull
  public final MaterialTextView txtLoginPassword;

  @NonNull
  public final TextInputLayout txtPasswordLogin;

  /**
   * Reached only through bind. Eight parameters are MaterialTextView, three are MaterialButton,
   * and the inputs, input layouts and guidelines come in pairs of the same type, so a reordered
   * argument would compile but wire the wrong view.
   */
  private LoginFragmentBinding(@NonNull View rootView, @NonNull MaterialButton btnContinue,
      @NonNull MaterialButton buttonFacebook, @NonNull MaterialButton buttonGoogle,
      @NonNull TextInputEditText edtMail, @NonNull TextInputEditText edtPassword,
      @Nullable Guideline guidelineEnd, @Nullable Guideline guidelineStart,
      @NonNull AppCompatImageView imgBack, @NonNull ProgressBar progressBar,
      @NonNull MaterialTextView textViewBannerText, @NonNull MaterialTextView textViewDot,
      @NonNull MaterialTextView textViewOr, @NonNull MaterialTextView textViewPrivacyPolicy,
      @NonNull MaterialTextView textViewTermsAndCondition, @NonNull TextInputLayout txtEmailLogin,
      @NonNull MaterialTextView txtForgotPassword, @NonNull MaterialTextView txtLoginEmail,
      @NonNull MaterialTextView txtLoginPassword, @NonNull TextInputLayout txtPasswordLogin) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.buttonFacebook = buttonFacebook;
    this.buttonGoogle = buttonGoogle;
    this.edtMail = edtMail;
    this.edtPassword = edtPassword;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imgBack = imgBack;
    this.progressBar = progressBar;
    this.textViewBannerText = textViewBannerText;
    this.textViewDot = textViewDot;
    this.textViewOr = textViewOr;
    this.textViewPrivacyPolicy = textViewPrivacyPolicy;
    this.textViewTermsAndCondition = textViewTermsAndCondition;
    this.txtEmailLogin = txtEmailLogin;
    this.txtForgotPassword = txtForgotPassword;
    this.txtLoginEmail = txtLoginEmail;
    this.txtLoginPassword = txtLoginPassword;
    this.txtPasswordLogin = txtPasswordLogin;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below, and a true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every required lookup, so after a break it names the first view that
    // was not found, and the later lookups are never run.
    missingId: {
      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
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

      id = R.id.edt_mail;
      TextInputEditText edtMail = ViewBindings.findChildViewById(rootView, id);
      if (edtMail == null) {
        break missingId;
      }

      id = R.id.edt_password;
      TextInputEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      // The guidelines are optional and may be absent in some layout variants.
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, R.id.guideline_end);

      // Neither guideline lookup touches id or breaks, so a missing guideline leaves its field
      // null without reaching the error path.
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, R.id.guideline_start);

      // Required lookups resume; for example, if img_back and text_view_dot are both missing, the
      // message names img_back.
      id = R.id.img_back;
      AppCompatImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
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

      id = R.id.text_view_or;
      MaterialTextView textViewOr = ViewBindings.findChildViewById(rootView, id);
      if (textViewOr == null) {
        break missingId;
      }

      // Each of the remaining text views follows the same pattern, so adding a required view here
      // also means adding a field, a constructor parameter and an argument in the same position.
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

      id = R.id.txt_email_login;
      TextInputLayout txtEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailLogin == null) {
        break missingId;
      }

      id = R.id.txt_forgot_password;
      MaterialTextView txtForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtForgotPassword == null) {
        break missingId;
      }

      id = R.id.txt_login_email;
      MaterialTextView txtLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginEmail == null) {
        break missingId;
      }

      id = R.id.txt_login_password;
      MaterialTextView txtLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginPassword == null) {
        break missingId;
      }

      // This is the final required lookup; the binding is built only once it succeeds.
      id = R.id.txt_password_login;
      TextInputLayout txtPasswordLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordLogin == null) {
        break missingId;
      }

      // Passes rootView without a cast, so this step cannot throw ClassCastException for an
      // unexpected root type.
      return new LoginFragmentBinding(rootView, btnContinue, buttonFacebook, buttonGoogle, edtMail,
          edtPassword, guidelineEnd, guidelineStart, imgBack, progressBar, textViewBannerText,
          textViewDot, textViewOr, textViewPrivacyPolicy, textViewTermsAndCondition, txtEmailLogin,
          txtForgotPassword, txtLoginEmail, txtLoginPassword, txtPasswordLogin);
    }
    // Resolves the missing view's id to its full resource name and reports it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
