/*
 * Ties the add-text layout's close and tick images, a guideline and a custom edit text to fields,
 * with the layout's ConstraintLayout root returned by getRoot. Inflation always leaves the tree
 * detached first and adds the root to parent only on request. bind then looks up each child by id
 * and fails on the first one absent.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.invideo.muses.androidInvideo.core.ui.edittext.IVEditText;
import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentAddTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView imgClose;

  @NonNull
  public final ShapeableImageView imgTick;

  @NonNull
  public final Guideline middleGuide;

  @NonNull
  public final IVEditText txtField;

  private FragmentAddTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView imgClose, @NonNull ShapeableImageView imgTick,
      @NonNull Guideline middleGuide, @NonNull IVEditText txtField) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.imgTick = imgTick;
    this.middleGuide = middleGuide;
    this.txtField = txtField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // attaching; attaching is left to the check below.
    View root = inflater.inflate(R.layout.fragment_add_text, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.img_close;
      ShapeableImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_tick;
      ShapeableImageView imgTick = ViewBindings.findChildViewById(rootView, id);
      if (imgTick == null) {
        break missingId;
      }

      id = R.id.middle_guide;
      Guideline middleGuide = ViewBindings.findChildViewById(rootView, id);
      if (middleGuide == null) {
        break missingId;
      }

      id = R.id.txt_field;
      IVEditText txtField = ViewBindings.findChildViewById(rootView, id);
      if (txtField == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout. Any other root passed to bind throws
      // ClassCastException here, after all four children were found.
      return new FragmentAddTextBinding((ConstraintLayout) rootView, imgClose, imgTick, middleGuide,
          txtField);
    }
    // Example: if middle_guide is not under rootView, the block breaks with id set to it, and
    // txt_field is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
