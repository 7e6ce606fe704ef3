/*
 * Inflates fragment_template_preview, or binds a view tree that already exists, and holds six of
 * its views as final fields set once in the private constructor. A binding is therefore made only
 * through inflate or bind, and its views never change after that. inflate always ends in bind,
 * which tries the six ids in a fixed order and stops at the first one that is absent.
 */
package io.invideo.muses.androidInVideo.feature.projects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInVideo.feature.projects.R;

/**
 * Views of fragment_template_preview: the preview player, the template's name, the use button and the download progress.
 */
public final class FragmentTemplatePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final LinearLayout downloadLayout;

  @NonNull
  public final LinearProgressIndicator downloadProgress;

  @NonNull
  public final MaterialButton editTemplateButton;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final MaterialTextView templateName;

  private FragmentTemplatePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView closeButton, @NonNull LinearLayout downloadLayout, @NonNull LinearProgressIndicator downloadProgress, @NonNull MaterialButton editTemplateButton, @NonNull StyledPlayerView playerView, @NonNull MaterialTextView templateName) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.downloadLayout = downloadLayout;
    this.downloadProgress = downloadProgress;
    this.editTemplateButton = editTemplateButton;
    this.playerView = playerView;
    this.templateName = templateName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root tag have nothing to build params against,
    // and the root stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater only uses parent to build layout
    // params. The explicit addView below does the attaching, and it then needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_template_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatePreviewBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id.
    int id;
    // id is set before each lookup, so at a break it holds exactly the id that failed, and the ids
    // after it are never checked.
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.download_layout;
      LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.download_progress;
      LinearProgressIndicator downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.edit_template_button;
      MaterialButton editTemplateButton = ViewBindings.findChildViewById(rootView, id);
      if (editTemplateButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.template_name;
      MaterialTextView templateName = ViewBindings.findChildViewById(rootView, id);
      if (templateName == null) {
        break missingId;
      }

      // This line is reached only when all six lookups found a view, and the cast requires the
      // root to be a ConstraintLayout.
      return new FragmentTemplatePreviewBinding((ConstraintLayout) rootView, closeButton, downloadLayout, downloadProgress, editTemplateButton, playerView, templateName);
    }
    // The message carries the full resource name of the missing id, in package:type/entry form. A
    // lookup that found a view of the wrong class has already thrown ClassCastException when it
    // was assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
