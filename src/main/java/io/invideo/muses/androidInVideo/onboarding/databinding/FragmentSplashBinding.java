/*
 * Wraps a layout whose ConstraintLayout root holds a single LottieAnimationView, exposed as
 * invideoLogoImageview. Inflation goes through bind, which throws with that view's resource name
 * when it is missing. As a result the field is non-null on any binding that bind returns.
 */
package io.invideo.muses.androidInvideo.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import io.invideo.muses.androidInvideo.onboarding.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView invideoLogoImageview;

  /**
   * Reached only through bind, after the animation view has been found.
   */
  private FragmentSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView invideoLogoImageview) {
    this.rootView = rootView;
    this.invideoLogoImageview = invideoLogoImageview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, the error path can only ever name invideo_logo_imageview.
    missingId: {
      id = R.id.invideo_logo_imageview;
      // findChildViewById returns its result typed to the variable, so an element of another type
      // fails with ClassCastException rather than reaching the missing-id path.
      LottieAnimationView invideoLogoImageview = ViewBindings.findChildViewById(rootView, id);
      if (invideoLogoImageview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentSplashBinding((ConstraintLayout) rootView, invideoLogoImageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
