/*
 * Wraps the plan-info item layout in typed references to its views. Both inflate overloads build
 * the view tree from the layout and then pass it to bind, and bind can also be called on a root
 * that already exists. bind finds each of the nine required children by id and hands them,
 * together with the root, to the private constructor. Every path therefore fails in the same way
 * when the layout lacks a child.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class ItemPlanInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierHeader;

  @NonNull
  public final MaterialButton btnSeeFeatures;

  @NonNull
  public final ShapeableImageView icTick;

  @NonNull
  public final MaterialTextView planName;

  @NonNull
  public final MaterialTextView planNameOther;

  @NonNull
  public final LinearLayout planPlatform;

  @NonNull
  public final LinearLayout planPlatformOther;

  @NonNull
  public final MaterialTextView textPlanName;

  @NonNull
  public final MaterialTextView textPlanPrice;

  /**
   * Private so that instances only come from bind, which has already checked every view for null.
   */
  private ItemPlanInfoBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierHeader,
      @NonNull MaterialButton btnSeeFeatures, @NonNull ShapeableImageView icTick,
      @NonNull MaterialTextView planName, @NonNull MaterialTextView planNameOther,
      @NonNull LinearLayout planPlatform, @NonNull LinearLayout planPlatformOther,
      @NonNull MaterialTextView textPlanName, @NonNull MaterialTextView textPlanPrice) {
    this.rootView = rootView;
    this.barrierHeader = barrierHeader;
    this.btnSeeFeatures = btnSeeFeatures;
    this.icTick = icTick;
    this.planName = planName;
    this.planNameOther = planNameOther;
    this.planPlatform = planPlatform;
    this.planPlatformOther = planPlatformOther;
    this.textPlanName = textPlanName;
    this.textPlanPrice = textPlanPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the layout root's layout params against,
    // so the root gets none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params are built for it; attaching is done by hand
    // below. A true attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.item_plan_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object refers to the same views that are
    // now in the parent.
    return bind(root);
  }

  @NonNull
  public static ItemPlanInfoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to that view's id,
    // which skips the constructor. For example, if ic_tick is absent, the first two lookups
    // succeed, id is left holding R.id.ic_tick, and the error message names that resource.
    missingId: {
      id = R.id.barrier_header;
      Barrier barrierHeader = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeader == null) {
        break missingId;
      }

      id = R.id.btn_see_features;
      MaterialButton btnSeeFeatures = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeFeatures == null) {
        break missingId;
      }

      id = R.id.ic_tick;
      ShapeableImageView icTick = ViewBindings.findChildViewById(rootView, id);
      if (icTick == null) {
        break missingId;
      }

      id = R.id.plan_name;
      MaterialTextView planName = ViewBindings.findChildViewById(rootView, id);
      if (planName == null) {
        break missingId;
      }

      id = R.id.plan_name_other;
      MaterialTextView planNameOther = ViewBindings.findChildViewById(rootView, id);
      if (planNameOther == null) {
        break missingId;
      }

      id = R.id.plan_platform;
      LinearLayout planPlatform = ViewBindings.findChildViewById(rootView, id);
      if (planPlatform == null) {
        break missingId;
      }

      id = R.id.plan_platform_other;
      LinearLayout planPlatformOther = ViewBindings.findChildViewById(rootView, id);
      if (planPlatformOther == null) {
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemPlanInfoBinding((ConstraintLayout) rootView, barrierHeader, btnSeeFeatures,
          icTick, planName, planNameOther, planPlatform, planPlatformOther, textPlanName,
          textPlanPrice);
    }
    // Reached only after a break, so id is always the first child that was not found, not any
    // later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
