/*
 * Holds typed references to the views of the account details layout so callers can use them
 * without their own id lookups. Callers either inflate the layout through one of the inflate
 * methods or pass an already inflated view to bind. Both paths end in bind, which looks up each
 * required child by id and hands the results to the private constructor. If any child is absent,
 * bind throws a NullPointerException naming that id, so no partly filled binding is ever returned.
 * Every field is final and set once, so a binding keeps pointing at the views it found when bind
 * ran.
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
public final class FragmentAccountDetailsBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts the view it receives to LinearLayout,
   * so a root of any other type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnResetPassword;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText edtName;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final MaterialTextView textViewBannerText;

  @NonNull
  public final MaterialTextView txtLoginEmail;

  @NonNull
  public final MaterialTextView txtLoginName;

  @NonNull
  public final TextInputLayout txtNameLogin;

  @NonNull
  public final MaterialTextView txtUserEmail;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private FragmentAccountDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnResetPassword, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText edtName, @NonNull ImageView imgBack,
      @NonNull MaterialTextView textViewBannerText, @NonNull MaterialTextView txtLoginEmail,
      @NonNull MaterialTextView txtLoginName, @NonNull TextInputLayout txtNameLogin,
      @NonNull MaterialTextView txtUserEmail) {
    this.rootView = rootView;
    this.btnResetPassword = btnResetPassword;
    this.btnSave = btnSave;
    this.edtName = edtName;
    this.imgBack = imgBack;
    this.textViewBannerText = textViewBannerText;
    this.txtLoginEmail = txtLoginEmail;
    this.txtLoginName = txtLoginName;
    this.txtNameLogin = txtNameLogin;
    this.txtUserEmail = txtUserEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params for, and the
    // result is left detached; the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root's layout params are built for that container, but
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_account_details, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountDetailsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after it; reaching
    // the return means all nine views were found.
    missingId: {
      // Lookups run in this order, which decides the reported id: if both btn_reset_password and
      // edt_name are missing, only btn_reset_password appears in the message.
      id = R.id.btn_reset_password;
      MaterialButton btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edt_name;
      TextInputEditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.textViewBannerText;
      MaterialTextView textViewBannerText = ViewBindings.findChildViewById(rootView, id);
      if (textViewBannerText == null) {
        break missingId;
      }

      id = R.id.txt_login_email;
      MaterialTextView txtLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginEmail == null) {
        break missingId;
      }

      id = R.id.txt_login_name;
      MaterialTextView txtLoginName = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginName == null) {
        break missingId;
      }

      id = R.id.txt_name_login;
      TextInputLayout txtNameLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtNameLogin == null) {
        break missingId;
      }

      id = R.id.txt_user_email;
      MaterialTextView txtUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEmail == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new FragmentAccountDetailsBinding((LinearLayout) rootView, btnResetPassword, btnSave,
          edtName, imgBack, textViewBannerText, txtLoginEmail, txtLoginName, txtNameLogin,
          txtUserEmail);
    }
    // Reached only through a break, so id still holds the failed lookup; getResourceName turns it
    // into a package:id/name string, so a missing edt_name yields "Missing required view with ID:
    // <package>:id/edt_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
