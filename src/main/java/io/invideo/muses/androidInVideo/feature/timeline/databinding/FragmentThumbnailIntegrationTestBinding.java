/*
 * Holds typed references to the views of the fragment_thumbnail_integration_test layout, whose top
 * view is a ConstraintLayout. Both inflate overloads end in bind. bind looks up seven child views
 * by id in a fixed order and either builds the binding or throws, naming the first id it could not
 * find. Callers reach the top view through getRoot and the children through the public final
 * fields, each set once in the private constructor.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputLayout;

import io.invideo.muses.androidInVideo.feature.timeline.R;

public final class FragmentThumbnailIntegrationTestBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind receives, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout frameViewContainer;

  @NonNull
  public final AutoCompleteTextView testSelectionSpinner;

  @NonNull
  public final TextInputLayout testSelectionSpinnerContainer;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final RangeSlider trimSeekBar;

  @NonNull
  public final AppCompatSeekBar zoomBar;

  /**
   * Private, so instances only come from bind, which has already checked that every view argument
   * is non-null.
   */
  private FragmentThumbnailIntegrationTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout frameViewContainer, @NonNull AutoCompleteTextView testSelectionSpinner,
      @NonNull TextInputLayout testSelectionSpinnerContainer, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull RangeSlider trimSeekBar,
      @NonNull AppCompatSeekBar zoomBar) {
    this.rootView = rootView;
    this.frameViewContainer = frameViewContainer;
    this.testSelectionSpinner = testSelectionSpinner;
    this.testSelectionSpinnerContainer = testSelectionSpinnerContainer;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.trimSeekBar = trimSeekBar;
    this.zoomBar = zoomBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static FragmentThumbnailIntegrationTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThumbnailIntegrationTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params and inflate returns the
    // layout's own root rather than the parent; attaching is then done by the explicit addView
    // below.
    View root = inflater.inflate(R.layout.fragment_thumbnail_integration_test, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThumbnailIntegrationTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if frameViewContainer and testSelectionSpinner resolve but
    // testSelectionSpinnerContainer does not, id still holds R.id.testSelectionSpinnerContainer
    // when control jumps to the throw below. The later views are never searched, and the message
    // names that view.
    missingId: {
      id = R.id.frameViewContainer;
      LinearLayout frameViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameViewContainer == null) {
        break missingId;
      }

      id = R.id.testSelectionSpinner;
      AutoCompleteTextView testSelectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (testSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.testSelectionSpinnerContainer;
      TextInputLayout testSelectionSpinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (testSelectionSpinnerContainer == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.trimSeekBar;
      RangeSlider trimSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (trimSeekBar == null) {
        break missingId;
      }

      id = R.id.zoomBar;
      AppCompatSeekBar zoomBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomBar == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new FragmentThumbnailIntegrationTestBinding((ConstraintLayout) rootView,
          frameViewContainer, testSelectionSpinner, testSelectionSpinnerContainer, textView2,
          textView3, trimSeekBar, zoomBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
