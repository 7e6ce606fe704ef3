/*
 * Binds the base categorical graphics layout. inflate creates the view tree from
 * R.layout.fragment_base_categorical_gfx and passes the root to bind, which resolves six children
 * by id and stores them in final public fields: an apply button, a constraint Barrier, two
 * RecyclerViews, a CustomSeekBar and a CheckBox. getRoot returns the ConstraintLayout root. If any
 * child is absent, bind throws NullPointerException with the missing id's resource name, so a
 * constructed binding holds no null fields.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentBaseCategoricalGfxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton applyBtn;

  @NonNull
  public final Barrier btnBarrier;

  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final CustomSeekBar intensitySlider;

  @NonNull
  public final CheckBox toggleCheckbox;

  private FragmentBaseCategoricalGfxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton applyBtn, @NonNull Barrier btnBarrier, @NonNull RecyclerView categories,
      @NonNull RecyclerView content, @NonNull CustomSeekBar intensitySlider,
      @NonNull CheckBox toggleCheckbox) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.btnBarrier = btnBarrier;
    this.categories = categories;
    this.content = content;
    this.intensitySlider = intensitySlider;
    this.toggleCheckbox = toggleCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseCategoricalGfxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseCategoricalGfxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is requested, so the parent only lends
    // its layout parameters to the root. The explicit addView below does the attaching and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_base_categorical_gfx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseCategoricalGfxBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Each step overwrites id before its search, so on a break id holds exactly the view that
    // failed. With both categories and content missing, only categories is reported, because it is
    // checked first.
    missingId: {
      id = R.id.apply_btn;
      ImageButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.btn_barrier;
      // The Barrier is required just like the widgets, so a layout without btn_barrier fails
      // binding at this step.
      Barrier btnBarrier = ViewBindings.findChildViewById(rootView, id);
      if (btnBarrier == null) {
        break missingId;
      }

      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.content;
      RecyclerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.intensity_slider;
      CustomSeekBar intensitySlider = ViewBindings.findChildViewById(rootView, id);
      if (intensitySlider == null) {
        break missingId;
      }

      id = R.id.toggle_checkbox;
      CheckBox toggleCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (toggleCheckbox == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout to match getRoot's return type; any other root type
      // throws ClassCastException.
      return new FragmentBaseCategoricalGfxBinding((ConstraintLayout) rootView, applyBtn, btnBarrier,
          categories, content, intensitySlider, toggleCheckbox);
    }
    // getResourceName turns the numeric id into its resource name for the message, and it runs
    // only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
