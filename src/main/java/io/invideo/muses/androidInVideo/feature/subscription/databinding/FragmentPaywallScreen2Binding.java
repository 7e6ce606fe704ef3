/*
 * Holds typed references to the views of the fragment_paywall_screen2 layout that this class
 * names, so callers avoid repeated lookups. Both inflate overloads build the view tree and pass it
 * to bind. bind resolves each required id in a fixed order and either returns a fully populated
 * instance or throws, naming the first id it could not find. Each field is final and is set only
 * by the private constructor, which only bind calls. The root must be a CoordinatorLayout, and it
 * is exposed both through getRoot and through the motionLayout field.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.subscription.R;
import io.invideo.muses.androidInvideo.feature.subscription.util.CollapsibleToolbar;

/**
 * Implements ViewBinding so that generic code can get the root through getRoot without knowing the
 * concrete layout.
 */
public final class FragmentPaywallScreen2Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the object passed to bind, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnStartTrail;

  @NonNull
  public final FrameLayout btnWrapper;

  @NonNull
  public final CollapsibleToolbar constraintToolbar;

  @NonNull
  public final AppCompatImageView gradientImage;

  @NonNull
  public final ShapeableImageView iconBack;

  @NonNull
  public final MaterialCardView iconPlay;

  /**
   * Not looked up by id: bind assigns the root itself here, so motionLayout and getRoot return the
   * same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout motionLayout;

  @NonNull
  public final LinearLayout planInfoContainer;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final NestedScrollView scrollable;

  @NonNull
  public final TabLayout tabPlan;

  @NonNull
  public final TabLayout tabPlatform;

  @NonNull
  public final MaterialTextView textPlanName;

  @NonNull
  public final MaterialTextView textPlanPrice;

  @NonNull
  public final MaterialTextView textPlatform1;

  @NonNull
  public final MaterialTextView textPlatform2;

  @NonNull
  public final MaterialTextView txtFilmrInvideoInfo;

  @NonNull
  public final MaterialTextView txtRenewCancelInfo;

  @NonNull
  public final AppCompatImageView videoThumbnail;

  /**
   * Typed as plain View because the lookup in bind asks for no narrower class, so a view of any
   * class with this id is accepted.
   */
  @NonNull
  public final View view;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so bind is the only way to build an instance; the arguments are stored without checks
   * because bind has already rejected every null.
   */
  private FragmentPaywallScreen2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull MaterialButton btnStartTrail,
      @NonNull FrameLayout btnWrapper, @NonNull CollapsibleToolbar constraintToolbar,
      @NonNull AppCompatImageView gradientImage, @NonNull ShapeableImageView iconBack,
      @NonNull MaterialCardView iconPlay, @NonNull CoordinatorLayout motionLayout,
      @NonNull LinearLayout planInfoContainer, @NonNull CircularProgressIndicator progressBar,
      @NonNull NestedScrollView scrollable, @NonNull TabLayout tabPlan,
      @NonNull TabLayout tabPlatform, @NonNull MaterialTextView textPlanName,
      @NonNull MaterialTextView textPlanPrice, @NonNull MaterialTextView textPlatform1,
      @NonNull MaterialTextView textPlatform2, @NonNull MaterialTextView txtFilmrInvideoInfo,
      @NonNull MaterialTextView txtRenewCancelInfo, @NonNull AppCompatImageView videoThumbnail,
      @NonNull View view, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnStartTrail = btnStartTrail;
    this.btnWrapper = btnWrapper;
    this.constraintToolbar = constraintToolbar;
    this.gradientImage = gradientImage;
    this.iconBack = iconBack;
    this.iconPlay = iconPlay;
    this.motionLayout = motionLayout;
    this.planInfoContainer = planInfoContainer;
    this.progressBar = progressBar;
    this.scrollable = scrollable;
    this.tabPlan = tabPlan;
    this.tabPlatform = tabPlatform;
    this.textPlanName = textPlanName;
    this.textPlanPrice = textPlanPrice;
    this.textPlatform1 = textPlatform1;
    this.textPlatform2 = textPlatform2;
    this.txtFilmrInvideoInfo = txtFilmrInvideoInfo;
    this.txtRenewCancelInfo = txtRenewCancelInfo;
    this.videoThumbnail = videoThumbnail;
    this.view = view;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Narrows the return type of ViewBinding.getRoot to CoordinatorLayout through a covariant
    // override, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentPaywallScreen2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container and the caller must add it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallScreen2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it, but
    // attachToRoot is always false. Attaching is done explicitly below, so the inflated root
    // itself, not the parent, is handed to bind.
    View root = inflater.inflate(R.layout.fragment_paywall_screen2, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; with a null parent this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required id below rootView and throws if any is missing. The ids are checked in
   * declaration order, so when both tab_plan and view_pager are absent, only tab_plan is named.
   * The method also throws ClassCastException if the root is not a CoordinatorLayout.
   */
  @NonNull
  public static FragmentPaywallScreen2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Every failed lookup breaks out of this labeled block straight to the shared error path, with
    // id still holding the id that failed. Success returns from inside the block, so the code
    // after it runs only on failure.
    missingId: {
      id = R.id.app_bar;
      // The view type is inferred from the variable, so a view with this id but of another class
      // throws ClassCastException here rather than yielding null.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_start_trail;
      MaterialButton btnStartTrail = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrail == null) {
        break missingId;
      }

      id = R.id.btn_wrapper;
      FrameLayout btnWrapper = ViewBindings.findChildViewById(rootView, id);
      if (btnWrapper == null) {
        break missingId;
      }

      id = R.id.constraintToolbar;
      CollapsibleToolbar constraintToolbar = ViewBindings.findChildViewById(rootView, id);
      if (constraintToolbar == null) {
        break missingId;
      }

      id = R.id.gradient_image;
      AppCompatImageView gradientImage = ViewBindings.findChildViewById(rootView, id);
      if (gradientImage == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ShapeableImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.icon_play;
      MaterialCardView iconPlay = ViewBindings.findChildViewById(rootView, id);
      if (iconPlay == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root of another class throws
      // ClassCastException here, after the earlier lookups have passed.
      CoordinatorLayout motionLayout = (CoordinatorLayout) rootView;

      id = R.id.plan_info_container;
      LinearLayout planInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (planInfoContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollable;
      NestedScrollView scrollable = ViewBindings.findChildViewById(rootView, id);
      if (scrollable == null) {
        break missingId;
      }

      id = R.id.tab_plan;
      TabLayout tabPlan = ViewBindings.findChildViewById(rootView, id);
      if (tabPlan == null) {
        break missingId;
      }

      id = R.id.tab_platform;
      TabLayout tabPlatform = ViewBindings.findChildViewById(rootView, id);
      if (tabPlatform == null) {
        break missingId;
      }

      id = R.id.text_plan_name;
      MaterialTextView textPlanName = ViewBindings.findChildViewById(rootView, id);
      if (textPlanName == null) {
        break missingId;
      }

      id = R.id.text_plan_price;
      MaterialTextView textPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPlanPrice == null) {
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

      id = R.id.video_thumbnail;
      AppCompatImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null, as the
      // constructor's annotations require.
      return new FragmentPaywallScreen2Binding((CoordinatorLayout) rootView, appBar, btnStartTrail,
          btnWrapper, constraintToolbar, gradientImage, iconBack, iconPlay, motionLayout,
          planInfoContainer, progressBar, scrollable, tabPlan, tabPlatform, textPlanName,
          textPlanPrice, textPlatform1, textPlatform2, txtFilmrInvideoInfo, txtRenewCancelInfo,
          videoThumbnail, view, viewPager);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, so the message
    // shows which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
