/*
 * Wraps a layout under a ConstraintLayout root that holds an email input and its TextInputLayout,
 * a continue button, a back image, a progress bar and several text views, plus two guidelines that
 * may be absent. Either inflate overload inflates the layout and passes the root to bind. bind
 * looks up each view by id in a fixed order, throws on the first missing required one, and then
 * hands every reference to the private constructor. After construction the required fields are
 * non-null, while guidelineEnd and guidelineStart must be null-checked by callers.
 */
package io.invideo.muses.androidInvideo.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.onboarding.R;

public final class ForgotPasswordFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final TextInputEditText edtMail;

  /**
   * Null when the inflated layout has no guideline_end, so check it before use.
   */
  @Nullable
  public final Guideline guidelineEnd;

  /**
   * Null when the layout has no guideline_start.
   */
  @Nullable
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView textViewBannerText;

  @NonNull
  public final MaterialTextView txtDescr;

  @NonNull
  public final TextInputLayout txtEmailLogin;

  @NonNull
  public final MaterialTextView txtLoginEmail;

  /**
   * Reached only through bind. Three parameters share the MaterialTextView type, so swapping
   * arguments would still compile but would wire the wrong views.
   */
  private ForgotPasswordFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull TextInputEditText edtMail,
      @Nullable Guideline guidelineEnd, @Nullable Guideline guidelineStart,
      @NonNull ImageView imgBack, @NonNull ProgressBar progressBar,
      @NonNull MaterialTextView textViewBannerText, @NonNull MaterialTextView txtDescr,
      @NonNull TextInputLayout txtEmailLogin, @NonNull MaterialTextView txtLoginEmail) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.edtMail = edtMail;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imgBack = imgBack;
    this.progressBar = progressBar;
    this.textViewBannerText = textViewBannerText;
    this.txtDescr = txtDescr;
    this.txtEmailLogin = txtEmailLogin;
    this.txtLoginEmail = txtLoginEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgotPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true flag requires a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.forgot_password_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each required lookup, so after a break it names exactly the view that
    // was not found.
    missingId: {
      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.edt_mail;
      TextInputEditText edtMail = ViewBindings.findChildViewById(rootView, id);
      if (edtMail == null) {
        break missingId;
      }

      // The guidelines are optional and may be absent in some layout variants.
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, R.id.guideline_end);

      // Neither guideline lookup assigns id or breaks, so a missing guideline never raises the
      // exception, and id keeps naming edt_mail until img_back is tried.
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, R.id.guideline_start);

      // Required lookups resume here. For example, if img_back and progress_bar are both absent,
      // the message names only img_back, because the block exits at the first failure.
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.txt_descr;
      MaterialTextView txtDescr = ViewBindings.findChildViewById(rootView, id);
      if (txtDescr == null) {
        break missingId;
      }

      id = R.id.txt_email_login;
      TextInputLayout txtEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailLogin == null) {
        break missingId;
      }

      id = R.id.txt_login_email;
      MaterialTextView txtLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginEmail == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; the argument
      // order must match the constructor's.
      return new ForgotPasswordFragmentBinding((ConstraintLayout) rootView, btnContinue, edtMail,
          guidelineEnd, guidelineStart, imgBack, progressBar, textViewBannerText, txtDescr,
          txtEmailLogin, txtLoginEmail);
    }
    // The failure is reported as a NullPointerException carrying the full resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
