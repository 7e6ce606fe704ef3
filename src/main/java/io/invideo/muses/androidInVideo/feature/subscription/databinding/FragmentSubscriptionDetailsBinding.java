/*
 * Gives typed access to the views of the fragment_subscription_details layout, whose root must be
 * a ConstraintLayout. Either inflate overload creates the tree and passes it to bind. bind checks
 * each required id in order and wraps the three separator includes in their own
 * SeparatorViewBinding. It either returns a complete instance or throws, naming the first missing
 * id. The fields are final and are set once by the private constructor.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.subscription.R;

/**
 * Exposes its ConstraintLayout root through getRoot, as ViewBinding requires.
 */
public final class FragmentSubscriptionDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnManageSubscription;

  @NonNull
  public final MaterialButton buttonUpgrade;

  /**
   * The Group here and the Guideline below are ConstraintLayout helpers with ids of their own, and
   * bind requires them like any other view.
   */
  @NonNull
  public final Group groupContent;

  @NonNull
  public final AppCompatImageView iconBack;

  /**
   * Holds a nested binding rather than a View: bind finds the included view by id and wraps it
   * with SeparatorViewBinding.bind, so views inside the include are reached through this object.
   */
  @NonNull
  public final SeparatorViewBinding line1;

  @NonNull
  public final SeparatorViewBinding line2;

  @NonNull
  public final SeparatorViewBinding line3;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialTextView textMemberSince;

  @NonNull
  public final MaterialTextView textMemberSinceDate;

  @NonNull
  public final MaterialTextView textPlanName;

  @NonNull
  public final MaterialTextView textPlatform1;

  @NonNull
  public final MaterialTextView textPlatform2;

  @NonNull
  public final MaterialTextView textRenewal;

  @NonNull
  public final MaterialTextView textRenewalDate;

  @NonNull
  public final MaterialTextView textStatus;

  @NonNull
  public final MaterialTextView textStatusValue;

  @NonNull
  public final Guideline verticalGuide;

  private FragmentSubscriptionDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnManageSubscription, @NonNull MaterialButton buttonUpgrade,
      @NonNull Group groupContent, @NonNull AppCompatImageView iconBack,
      @NonNull SeparatorViewBinding line1, @NonNull SeparatorViewBinding line2,
      @NonNull SeparatorViewBinding line3, @NonNull CircularProgressIndicator progressBar,
      @NonNull MaterialTextView textMemberSince, @NonNull MaterialTextView textMemberSinceDate,
      @NonNull MaterialTextView textPlanName, @NonNull MaterialTextView textPlatform1,
      @NonNull MaterialTextView textPlatform2, @NonNull MaterialTextView textRenewal,
      @NonNull MaterialTextView textRenewalDate, @NonNull MaterialTextView textStatus,
      @NonNull MaterialTextView textStatusValue, @NonNull Guideline verticalGuide) {
    this.rootView = rootView;
    this.btnManageSubscription = btnManageSubscription;
    this.buttonUpgrade = buttonUpgrade;
    this.groupContent = groupContent;
    this.iconBack = iconBack;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.progressBar = progressBar;
    this.textMemberSince = textMemberSince;
    this.textMemberSinceDate = textMemberSinceDate;
    this.textPlanName = textPlanName;
    this.textPlatform1 = textPlatform1;
    this.textPlatform2 = textPlatform2;
    this.textRenewal = textRenewal;
    this.textRenewalDate = textRenewalDate;
    this.textStatus = textStatus;
    this.textStatusValue = textStatusValue;
    this.verticalGuide = verticalGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not taken from any container, and the caller
    // attaches the root wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned root is this layout's own ConstraintLayout. The
    // optional add to parent follows and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_subscription_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id below rootView in a fixed order, and the first missing one is the
   * one reported. For example, with both button_upgrade and text_status absent, the message names
   * button_upgrade.
   */
  @NonNull
  public static FragmentSubscriptionDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Any failed check breaks here with id still set to the failing id, so a single error path
    // serves every lookup.
    missingId: {
      id = R.id.btn_manage_subscription;
      MaterialButton btnManageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnManageSubscription == null) {
        break missingId;
      }

      id = R.id.button_upgrade;
      MaterialButton buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpgrade == null) {
        break missingId;
      }

      id = R.id.group_content;
      Group groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.icon_back;
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.line_1;
      // Found as a plain View first, so a missing include is reported under line_1 before any
      // nested binding is attempted.
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }
      // The include is bound right after its own lookup, so if SeparatorViewBinding.bind throws,
      // it does so before any later id is checked.
      SeparatorViewBinding binding_line1 = SeparatorViewBinding.bind(line1);

      id = R.id.line_2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }
      SeparatorViewBinding binding_line2 = SeparatorViewBinding.bind(line2);

      id = R.id.line_3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }
      SeparatorViewBinding binding_line3 = SeparatorViewBinding.bind(line3);

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_member_since;
      MaterialTextView textMemberSince = ViewBindings.findChildViewById(rootView, id);
      if (textMemberSince == null) {
        break missingId;
      }

      id = R.id.text_member_since_date;
      MaterialTextView textMemberSinceDate = ViewBindings.findChildViewById(rootView, id);
      if (textMemberSinceDate == null) {
        break missingId;
      }

      id = R.id.text_plan_name;
      MaterialTextView textPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textPlanName == null) {
        break missingId;
      }

      id = R.id.text_platform_1;
      MaterialTextView textPlatform1 = ViewBindings.findChildViewById(rootView, id);
      if (textPlatform1 == null) {
        break missingId;
      }

      id = R.id.text_platform_2;
      MaterialTextView textPlatform2 = ViewBindings.findChildViewById(rootView, id);
      if (textPlatform2 == null) {
        break missingId;
      }

      id = R.id.text_renewal;
      MaterialTextView textRenewal = ViewBindings.findChildViewById(rootView, id);
      if (textRenewal == null) {
        break missingId;
      }

      id = R.id.text_renewal_date;
      MaterialTextView textRenewalDate = ViewBindings.findChildViewById(rootView, id);
      if (textRenewalDate == null) {
        break missingId;
      }

      id = R.id.text_status;
      MaterialTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.text_status_value;
      MaterialTextView textStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (textStatusValue == null) {
        break missingId;
      }

      id = R.id.vertical_guide;
      // Required like the rest; removing this guideline from the layout makes every call to bind
      // for this layout fail.
      Guideline verticalGuide = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuide == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup has succeeded. A root
      // of the wrong class therefore surfaces as ClassCastException only when all ids exist.
      return new FragmentSubscriptionDetailsBinding((ConstraintLayout) rootView, btnManageSubscription,
          buttonUpgrade, groupContent, iconBack, binding_line1, binding_line2, binding_line3,
          progressBar, textMemberSince, textMemberSinceDate, textPlanName, textPlatform1,
          textPlatform2, textRenewal, textRenewalDate, textStatus, textStatusValue, verticalGuide);
    }
    // getResourceName gives the package, type and entry of the id, so the message names the absent
    // entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
