/*
 * Holds typed references to the export-options layout: two buttons, two radio groups, two labels
 * and two separator views under a ConstraintLayout root. Both inflate overloads end in bind, and a
 * caller that already has the inflated view can pass it straight to bind. bind looks up every
 * child by id and builds an instance only when all of them are present, so each public field is
 * non-null once an instance exists.
 */
package io.invideo.muses.androidInvideo.feature.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.export.R;

public final class FragmentExportBinding implements ViewBinding {
  /**
   * This is the layout's own root, kept private and exposed through getRoot as ViewBinding
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnExport;

  @NonNull
  public final View horizontalSeparator;

  @NonNull
  public final RadioGroup rgFps;

  @NonNull
  public final RadioGroup rgResolutions;

  @NonNull
  public final MaterialTextView textFPS;

  @NonNull
  public final MaterialTextView textResolution;

  @NonNull
  public final View verticalSeparator;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private FragmentExportBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnExport, @NonNull View horizontalSeparator,
      @NonNull RadioGroup rgFps, @NonNull RadioGroup rgResolutions,
      @NonNull MaterialTextView textFPS, @NonNull MaterialTextView textResolution,
      @NonNull View verticalSeparator) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnExport = btnExport;
    this.horizontalSeparator = horizontalSeparator;
    this.rgFps = rgFps;
    this.rgResolutions = rgResolutions;
    this.textFPS = textFPS;
    this.textResolution = textResolution;
    this.verticalSeparator = verticalSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Passing parent only lets it build matching layout params,
    // and attaching by hand below keeps the returned view the layout's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_export, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labelled block: any failed lookup breaks out while id still holds that view's id, so
    // reaching the return means every view was found.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_export;
      MaterialButton btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.horizontal_separator;
      View horizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeparator == null) {
        break missingId;
      }

      id = R.id.rg_fps;
      RadioGroup rgFps = ViewBindings.findChildViewById(rootView, id);
      if (rgFps == null) {
        break missingId;
      }

      id = R.id.rg_resolutions;
      RadioGroup rgResolutions = ViewBindings.findChildViewById(rootView, id);
      if (rgResolutions == null) {
        break missingId;
      }

      id = R.id.textFPS;
      MaterialTextView textFPS = ViewBindings.findChildViewById(rootView, id);
      if (textFPS == null) {
        break missingId;
      }

      id = R.id.textResolution;
      MaterialTextView textResolution = ViewBindings.findChildViewById(rootView, id);
      if (textResolution == null) {
        break missingId;
      }

      id = R.id.vertical_separator;
      View verticalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeparator == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentExportBinding((ConstraintLayout) rootView, btnCancel, btnExport,
          horizontalSeparator, rgFps, rgResolutions, textFPS, textResolution, verticalSeparator);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry; for
    // example, a missing FPS group is reported as ending in id/rg_fps. Lookups run in a fixed
    // order, so only the first missing view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
