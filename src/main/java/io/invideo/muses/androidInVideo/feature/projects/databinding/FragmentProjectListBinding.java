/*
 * Gives typed access to the seven views of fragment_project_list, found once when bind runs. These
 * are the create and upgrade buttons, the text and image views, the progress bar, the projects
 * list and the settings image. The inflate overloads inflate without attaching, optionally add the
 * root to the parent, then call bind. getRoot returns the ConstraintLayout root.
 */
package io.invideo.muses.androidInVideo.feature.projects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInVideo.feature.projects.R;

/**
 * Views of fragment_project_list. Every view is required; bind throws naming the first one missing.
 */
public final class FragmentProjectListBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton createNewBtn;

  @NonNull
  public final MaterialTextView displayTextview;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView projectsRv;

  @NonNull
  public final AppCompatImageView settingsBtn;

  @NonNull
  public final MaterialButton upgradeButton;

  /**
   * Only bind calls this, passing views it has already checked.
   */
  private FragmentProjectListBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton createNewBtn, @NonNull MaterialTextView displayTextview, @NonNull AppCompatImageView imageView, @NonNull ProgressBar progressBar, @NonNull RecyclerView projectsRv, @NonNull AppCompatImageView settingsBtn, @NonNull MaterialButton upgradeButton) {
    this.rootView = rootView;
    this.createNewBtn = createNewBtn;
    this.displayTextview = displayTextview;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.projectsRv = projectsRv;
    this.settingsBtn = settingsBtn;
    this.upgradeButton = upgradeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the parent only supplies layout params. The root is added
    // below when attachToParent is set, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_project_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectListBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id.
    int id;
    missingId: {
      // Ids are checked in the order listed, so with progress_bar and settings_btn both missing,
      // the exception names progress_bar.
      id = R.id.create_new_btn;
      // Each lookup returns the type of its variable through an unchecked cast, so a view of
      // another class under the id throws ClassCastException at the assignment.
      MaterialButton createNewBtn = ViewBindings.findChildViewById(rootView, id);
      if (createNewBtn == null) {
        break missingId;
      }

      id = R.id.display_textview;
      MaterialTextView displayTextview = ViewBindings.findChildViewById(rootView, id);
      if (displayTextview == null) {
        break missingId;
      }

      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.projects_rv;
      // The list is bound without an adapter or a layout manager; this binding sets neither.
      RecyclerView projectsRv = ViewBindings.findChildViewById(rootView, id);
      if (projectsRv == null) {
        break missingId;
      }

      id = R.id.settings_btn;
      AppCompatImageView settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
        break missingId;
      }

      id = R.id.upgrade_button;
      MaterialButton upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, and any other root class throws
      // ClassCastException.
      return new FragmentProjectListBinding((ConstraintLayout) rootView, createNewBtn, displayTextview, imageView, progressBar, projectsRv, settingsBtn, upgradeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name from getResourceName, as in a name ending in
    // id/progress_bar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
