/*
 * Binds the animation screen: a FrameLayout root holding a LottieAnimationView, a continue
 * MaterialButton, a back AppCompatImageView and a plain View. inflate creates the tree, attaches
 * it only on request, and passes the root to bind. bind resolves the four ids in turn and fails on
 * the first one absent, so a returned binding has no null fields.
 */
package io.invideo.muses.androidInvideo.feature.subscription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import io.invideo.muses.androidInvideo.feature.subscription.R;

public final class FragmentLottieScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final AppCompatImageView iconBack;

  /**
   * Typed only as View, so no widget-specific methods are available on it without a cast.
   */
  @NonNull
  public final View view;

  private FragmentLottieScreenBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull MaterialButton btnContinue,
      @NonNull AppCompatImageView iconBack, @NonNull View view) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.btnContinue = btnContinue;
    this.iconBack = iconBack;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLottieScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLottieScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that adding it stays under the caller's control;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_lottie_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLottieScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go animation_view, btn_continue, icon_back, view; if only icon_back is missing, the
    // break leaves id on icon_back and the view lookup never runs.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.icon_back;
      // The variable's type fixes the cast applied to the generic lookup result, so if icon_back
      // were a different widget in this layout, a ClassCastException would be thrown here.
      AppCompatImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // A non-FrameLayout root makes this cast throw.
      return new FragmentLottieScreenBinding((FrameLayout) rootView, animationView, btnContinue,
          iconBack, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
