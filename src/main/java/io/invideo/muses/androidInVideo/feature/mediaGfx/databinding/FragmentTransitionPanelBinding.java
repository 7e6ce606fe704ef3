/*
 * Binds the transition panel layout. inflate builds the tree from
 * R.layout.fragment_transition_panel and passes the root to bind, which resolves five children by
 * id: an apply button, two RecyclerViews for categories and transitions, a FrameLayout back
 * control and a CustomSeekBar intensity slider. It stores them in final fields only when every
 * lookup succeeds. Otherwise it throws NullPointerException naming the first missing id's
 * resource.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentTransitionPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton applyBtn;

  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final FrameLayout imgBack;

  @NonNull
  public final CustomSeekBar intensitySlider;

  @NonNull
  public final RecyclerView transitions;

  private FragmentTransitionPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton applyBtn, @NonNull RecyclerView categories,
      @NonNull FrameLayout imgBack, @NonNull CustomSeekBar intensitySlider,
      @NonNull RecyclerView transitions) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.categories = categories;
    this.imgBack = imgBack;
    this.intensitySlider = intensitySlider;
    this.transitions = transitions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransitionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransitionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so the parent only lends layout parameters; with
    // attachToParent true, addView below attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_transition_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransitionPanelBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the order written, so with img_back and transitions both absent, the message
    // names img_back.
    missingId: {
      id = R.id.apply_btn;
      ImageButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.img_back;
      // img_back is typed as a FrameLayout here, so the view with that id must be a FrameLayout or
      // a subclass of it.
      FrameLayout imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.intensity_slider;
      CustomSeekBar intensitySlider = ViewBindings.findChildViewById(rootView, id);
      if (intensitySlider == null) {
        break missingId;
      }

      id = R.id.transitions;
      RecyclerView transitions = ViewBindings.findChildViewById(rootView, id);
      if (transitions == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new FragmentTransitionPanelBinding((ConstraintLayout) rootView, applyBtn, categories,
          imgBack, intensitySlider, transitions);
    }
    // The resource name is resolved only on this failure path, from the id left by the step that
    // broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
