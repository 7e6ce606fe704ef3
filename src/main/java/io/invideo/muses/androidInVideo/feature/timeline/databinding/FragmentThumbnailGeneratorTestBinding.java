/*
 * Holds typed references to the six required views of the fragment_thumbnail_generator_test
 * layout: a cache switch, a selection field with its TextInputLayout container, two text views and
 * a RecyclerView strip. inflate creates the layout and passes its root to bind. bind looks up each
 * view by id under that root and builds the binding only when every lookup succeeds; otherwise it
 * throws, naming the first missing id, so an existing instance never holds a null view.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.invideo.muses.androidInVideo.feature.timeline.R;

public final class FragmentThumbnailGeneratorTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every field here, this is final and set once in the private constructor, which only bind
   * calls after a successful lookup.
   */
  @NonNull
  public final SwitchCompat cacheSwitch;

  @NonNull
  public final AutoCompleteTextView testSelectionSpinner;

  /**
   * Found by its own id, separately from the AutoCompleteTextView it contains, so the two lookups
   * can fail independently.
   */
  @NonNull
  public final TextInputLayout testSelectionSpinnerContainer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final RecyclerView videoStrip;

  private FragmentThumbnailGeneratorTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat cacheSwitch, @NonNull AutoCompleteTextView testSelectionSpinner,
      @NonNull TextInputLayout testSelectionSpinnerContainer, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull RecyclerView videoStrip) {
    this.rootView = rootView;
    this.cacheSwitch = cacheSwitch;
    this.testSelectionSpinner = testSelectionSpinner;
    this.testSelectionSpinnerContainer = testSelectionSpinnerContainer;
    this.textView = textView;
    this.textView2 = textView2;
    this.videoStrip = videoStrip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThumbnailGeneratorTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThumbnailGeneratorTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root for bind, and passing parent
    // still yields layout params for it. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_thumbnail_generator_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThumbnailGeneratorTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the missing view.
    int id;
    // Lookups follow field order from cacheSwitch to videoStrip. For example, if textView is
    // absent, the block is left there, textView2 and videoStrip are not searched, and the error
    // names textView.
    missingId: {
      id = R.id.cacheSwitch;
      SwitchCompat cacheSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cacheSwitch == null) {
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

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.videoStrip;
      RecyclerView videoStrip = ViewBindings.findChildViewById(rootView, id);
      if (videoStrip == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root is cast to ConstraintLayout, which
      // fails with ClassCastException for any other root type.
      return new FragmentThumbnailGeneratorTestBinding((ConstraintLayout) rootView, cacheSwitch,
          testSelectionSpinner, testSelectionSpinnerContainer, textView, textView2, videoStrip);
    }
    // getResourceName gives the package:type/entry name of the id that failed, so the exception
    // shows which layout view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
