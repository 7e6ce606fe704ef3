/*
 * Holds typed references to the export progress layout: a cancel button, a circular progress
 * indicator, four text views and a Guideline, all under a ConstraintLayout root. The inflate
 * overloads inflate the layout and hand its root to bind. bind resolves every child by id in a
 * fixed order and returns an instance only when all seven are found; otherwise it throws
 * NullPointerException naming the first id that was absent.
 */
package io.invideo.muses.androidInvideo.feature.export.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.export.R;

public final class FragmentExportProgressBinding implements ViewBinding {
  /**
   * The root view returned by getRoot; the public fields below are descendants found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final Guideline centerGuide;

  @NonNull
  public final CircularProgressIndicator circularProgressBar;

  @NonNull
  public final MaterialTextView textPleaseWait;

  @NonNull
  public final MaterialTextView textPreparingVideo;

  @NonNull
  public final MaterialTextView textProgress;

  @NonNull
  public final MaterialTextView textProgressSymbol;

  /**
   * Reached only from bind after every lookup succeeded, so none of these arguments is null.
   */
  private FragmentExportProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull Guideline centerGuide,
      @NonNull CircularProgressIndicator circularProgressBar,
      @NonNull MaterialTextView textPleaseWait, @NonNull MaterialTextView textPreparingVideo,
      @NonNull MaterialTextView textProgress, @NonNull MaterialTextView textProgressSymbol) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.centerGuide = centerGuide;
    this.circularProgressBar = circularProgressBar;
    this.textPleaseWait = textPleaseWait;
    this.textPreparingVideo = textPreparingVideo;
    this.textProgress = textProgress;
    this.textProgressSymbol = textProgressSymbol;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExportProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the root keeps whatever layout
    // params the XML alone gives it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is wanted, so the inflater returns the
    // layout root itself and not the parent; parent here only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_export_progress, parent, false);
    // A true flag with a null parent would fail on addView, so callers asking to attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every lookup that misses breaks out of this block with id left on the missing view; falling
    // off the end never happens because the block ends in a return.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // A Guideline is itself a View, so it is looked up and required like the others even though
      // it draws nothing.
      id = R.id.center_guide;
      Guideline centerGuide = ViewBindings.findChildViewById(rootView, id);
      if (centerGuide == null) {
        break missingId;
      }

      id = R.id.circular_progress_bar;
      CircularProgressIndicator circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.text_please_wait;
      MaterialTextView textPleaseWait = ViewBindings.findChildViewById(rootView, id);
      if (textPleaseWait == null) {
        break missingId;
      }

      id = R.id.text_preparing_video;
      MaterialTextView textPreparingVideo = ViewBindings.findChildViewById(rootView, id);
      if (textPreparingVideo == null) {
        break missingId;
      }

      id = R.id.text_progress;
      MaterialTextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      id = R.id.text_progress_symbol;
      MaterialTextView textProgressSymbol = ViewBindings.findChildViewById(rootView, id);
      if (textProgressSymbol == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentExportProgressBinding((ConstraintLayout) rootView, btnCancel, centerGuide,
          circularProgressBar, textPleaseWait, textPreparingVideo, textProgress,
          textProgressSymbol);
    }
    // Turns the numeric id into a readable name such as package:id/text_progress for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
