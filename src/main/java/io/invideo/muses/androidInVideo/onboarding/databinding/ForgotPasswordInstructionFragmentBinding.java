/*
 * Wraps a layout under a ConstraintLayout root that holds a continue button, a back image and a
 * description text view, plus two guidelines that may be absent. Both inflate overloads hand the
 * inflated root to bind. bind checks the required views in the order button, back image,
 * description and fails on the first missing one with its resource name. The guideline fields are
 * null when the layout lacks them, and every other field is non-null.
 */
package io.invideo.muses.androidInvideo.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.onboarding.R;

public final class ForgotPasswordInstructionFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  /**
   * Null when guideline_end is absent from the inflated layout.
   */
  @Nullable
  public final Guideline guidelineEnd;

  /**
   * Null when guideline_start is absent.
   */
  @Nullable
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final MaterialTextView txtDescr;

  /**
   * Reached only through bind, with the required arguments already checked.
   */
  private ForgotPasswordInstructionFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnContinue, @Nullable Guideline guidelineEnd,
      @Nullable Guideline guidelineStart, @NonNull ImageView imgBack,
      @NonNull MaterialTextView txtDescr) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imgBack = imgBack;
    this.txtDescr = txtDescr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordInstructionFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgotPasswordInstructionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled below; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.forgot_password_instruction_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordInstructionFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed required lookup jump to the error path with id set to that
    // view's id.
    missingId: {
      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      // The guidelines are optional and may be absent in some layout variants.
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, R.id.guideline_end);

      // The guideline lookups skip both the null check and the id assignment, so their absence
      // never reaches the error path.
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, R.id.guideline_start);

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // This is the last required lookup; if both img_back and txt_descr are missing, only
      // img_back is reported.
      id = R.id.txt_descr;
      MaterialTextView txtDescr = ViewBindings.findChildViewById(rootView, id);
      if (txtDescr == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ForgotPasswordInstructionFragmentBinding((ConstraintLayout) rootView, btnContinue,
          guidelineEnd, guidelineStart, imgBack, txtDescr);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
