/*
 * Holds typed references to the views of the reset password layout: three text fields, the input
 * layouts around them, their labels, a save button, a back image and a banner text. The inflate
 * methods turn the layout resource into a view tree and pass its root to bind. bind looks up each
 * of the twelve required children by id, in a fixed order, and builds the binding only when every
 * one is present. Otherwise it stops at the first absent view and throws a NullPointerException
 * naming that id. Fields are final and assigned once in the private constructor, so a binding
 * cannot be re-pointed at other views later.
 */
package io.invideo.muses.androidInvideo.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.settings.R;

/**
 * @noinspection ALL
 */
public final class FragmentResetPasswordBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, exposed through getRoot; it must be a LinearLayout, because
   * bind casts the given view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText edtCurrentPassword;

  @NonNull
  public final TextInputEditText edtNewPassword;

  @NonNull
  public final TextInputEditText edtNewPasswordAgain;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextInputLayout inputLayoutCurrentPassword;

  @NonNull
  public final TextInputLayout inputLayoutNewPassword;

  @NonNull
  public final TextInputLayout inputLayoutNewPasswordAgain;

  @NonNull
  public final MaterialTextView textViewBannerText;

  @NonNull
  public final MaterialTextView txtCurrentPassword;

  @NonNull
  public final MaterialTextView txtNewPassword;

  @NonNull
  public final MaterialTextView txtNewPasswordAgain;

  private FragmentResetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSave, @NonNull TextInputEditText edtCurrentPassword,
      @NonNull TextInputEditText edtNewPassword, @NonNull TextInputEditText edtNewPasswordAgain,
      @NonNull ImageView imgBack, @NonNull TextInputLayout inputLayoutCurrentPassword,
      @NonNull TextInputLayout inputLayoutNewPassword,
      @NonNull TextInputLayout inputLayoutNewPasswordAgain,
      @NonNull MaterialTextView textViewBannerText, @NonNull MaterialTextView txtCurrentPassword,
      @NonNull MaterialTextView txtNewPassword, @NonNull MaterialTextView txtNewPasswordAgain) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.edtCurrentPassword = edtCurrentPassword;
    this.edtNewPassword = edtNewPassword;
    this.edtNewPasswordAgain = edtNewPasswordAgain;
    this.imgBack = imgBack;
    this.inputLayoutCurrentPassword = inputLayoutCurrentPassword;
    this.inputLayoutNewPassword = inputLayoutNewPassword;
    this.inputLayoutNewPasswordAgain = inputLayoutNewPasswordAgain;
    this.textViewBannerText = textViewBannerText;
    this.txtCurrentPassword = txtCurrentPassword;
    this.txtNewPassword = txtNewPassword;
    this.txtNewPasswordAgain = txtNewPasswordAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root belongs to no
    // hierarchy until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the parent only shapes the root's layout
    // params, and the actual attach happens in the branch below.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    // Calling this with attachToParent true and a null parent fails at addView, so a parent is
    // required whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, but the lookups depend only on the root's own subtree, so
    // attaching does not change which views are found.
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Breaking out of this block skips the constructor call and lands on the exception below,
    // carrying whichever id was assigned last.
    missingId: {
      // id is reassigned before each lookup so that on a break it names the view that was not
      // found, not an earlier one that was.
      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edt_current_password;
      TextInputEditText edtCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtCurrentPassword == null) {
        break missingId;
      }

      id = R.id.edt_new_password;
      TextInputEditText edtNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtNewPassword == null) {
        break missingId;
      }

      id = R.id.edt_new_password_again;
      TextInputEditText edtNewPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (edtNewPasswordAgain == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // The three input layouts are looked up separately from the three edit texts, so each must
      // carry its own id in the layout even if they are nested.
      id = R.id.input_layout_current_password;
      TextInputLayout inputLayoutCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutCurrentPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_new_password;
      TextInputLayout inputLayoutNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNewPassword == null) {
        break missingId;
      }

      id = R.id.input_layout_new_password_again;
      TextInputLayout inputLayoutNewPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutNewPasswordAgain == null) {
        break missingId;
      }

      id = R.id.textViewBannerText;
      MaterialTextView textViewBannerText = ViewBindings.findChildViewById(rootView, id);
      if (textViewBannerText == null) {
        break missingId;
      }

      id = R.id.txt_current_password;
      MaterialTextView txtCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPassword == null) {
        break missingId;
      }

      id = R.id.txt_new_password;
      MaterialTextView txtNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPassword == null) {
        break missingId;
      }

      id = R.id.txt_new_password_again;
      MaterialTextView txtNewPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPasswordAgain == null) {
        break missingId;
      }

      // Passes the views in the constructor's parameter order; a ClassCastException here means the
      // root view was not a LinearLayout.
      return new FragmentResetPasswordBinding((LinearLayout) rootView, btnSave, edtCurrentPassword,
          edtNewPassword, edtNewPasswordAgain, imgBack, inputLayoutCurrentPassword,
          inputLayoutNewPassword, inputLayoutNewPasswordAgain, textViewBannerText,
          txtCurrentPassword, txtNewPassword, txtNewPasswordAgain);
    }
    // For example, if input_layout_new_password is absent while every earlier view exists, the
    // message ends in id/input_layout_new_password; later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
