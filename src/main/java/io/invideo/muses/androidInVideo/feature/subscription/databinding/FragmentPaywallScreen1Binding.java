/*
 * Binds the first paywall screen: a FrameLayout root with eleven required children, including a
 * start button, a header LinearLayout, a back image, a circular progress indicator, a plan
 * RecyclerView, a plan TabLayout, four MaterialTextViews and a plain View. Both inflate overloads
 * route the inflated root into bind. bind checks all eleven ids in one fixed order and returns a
 * binding only when every one is found, otherwise throwing with the first missing id's resource
 * name. Every public field is final and set once in the private constructor.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class FragmentPaywallScreen1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnStartTrail;

  @NonNull
  public final LinearLayout header;

  /**
   * Uses the same icon_back id name as the animation screen, but here it resolves to a
   * ShapeableImageView, so each layout's binding fixes its own type for that id.
   */
  @NonNull
  public final ShapeableImageView iconBack;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RecyclerView recyclerviewPlan;

  @NonNull
  public final TabLayout tabPlan;

  @NonNull
  public final MaterialTextView textHeading;

  @NonNull
  public final MaterialTextView textSubHeading;

  @NonNull
  public final MaterialTextView txtFilmrInvideoInfo;

  @NonNull
  public final MaterialTextView txtRenewCancelInfo;

  /**
   * Holds a plain View, so code using it sees only base View methods.
   */
  @NonNull
  public final View view;

  private FragmentPaywallScreen1Binding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnStartTrail, @NonNull LinearLayout header,
      @NonNull ShapeableImageView iconBack,
      @NonNull CircularProgressIndicator progressBar, @NonNull RecyclerView recyclerviewPlan,
      @NonNull TabLayout tabPlan, @NonNull MaterialTextView textHeading,
      @NonNull MaterialTextView textSubHeading, @NonNull MaterialTextView txtFilmrInvideoInfo,
      @NonNull MaterialTextView txtRenewCancelInfo, @NonNull View view) {
    this.rootView = rootView;
    this.btnStartTrail = btnStartTrail;
    this.header = header;
    this.iconBack = iconBack;
    this.progressBar = progressBar;
    this.recyclerviewPlan = recyclerviewPlan;
    this.tabPlan = tabPlan;
    this.textHeading = textHeading;
    this.textSubHeading = textSubHeading;
    this.txtFilmrInvideoInfo = txtFilmrInvideoInfo;
    this.txtRenewCancelInfo = txtRenewCancelInfo;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallScreen1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallScreen1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, only shapes the root's layout params unless attachToParent is true;
    // in that case parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_paywall_screen1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallScreen1Binding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in field order, and each assigns id first so the error names the
    // right view. For example, if text_heading is missing, the first six lookups succeed, the
    // break skips the last four, and the exception reports text_heading.
    missingId: {
      id = R.id.btn_start_trail;
      MaterialButton btnStartTrail = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrail == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon_back;
      // The assigned type drives the cast on the generic lookup result, so a different widget type
      // under icon_back in this layout would throw ClassCastException here.
      ShapeableImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview_plan;
      RecyclerView recyclerviewPlan = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewPlan == null) {
        break missingId;
      }

      id = R.id.tab_plan;
      TabLayout tabPlan = ViewBindings.findChildViewById(rootView, id);
      if (tabPlan == null) {
        break missingId;
      }

      id = R.id.text_heading;
      MaterialTextView textHeading = ViewBindings.findChildViewById(rootView, id);
      if (textHeading == null) {
        break missingId;
      }

      id = R.id.text_sub_heading;
      MaterialTextView textSubHeading = ViewBindings.findChildViewById(rootView, id);
      if (textSubHeading == null) {
        break missingId;
      }

      id = R.id.txt_filmr_invideo_info;
      MaterialTextView txtFilmrInvideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtFilmrInvideoInfo == null) {
        break missingId;
      }

      id = R.id.txt_renew_cancel_info;
      MaterialTextView txtRenewCancelInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtRenewCancelInfo == null) {
        break missingId;
      }

      // Last check: the binding is built only after this lookup also succeeds.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root cast to FrameLayout throws if the layout's top-level view is of another type,
      // even when every child was found.
      return new FragmentPaywallScreen1Binding((FrameLayout) rootView, btnStartTrail, header,
          iconBack, progressBar, recyclerviewPlan, tabPlan, textHeading, textSubHeading,
          txtFilmrInvideoInfo, txtRenewCancelInfo, view);
    }
    // Runs only after a break, so id is always an unresolved view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
