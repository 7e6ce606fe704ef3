/*
 * Holds typed references to the views of the settings screen layout, whose root is a
 * ConstraintLayout: a version text, a back image, a list, a progress bar and a banner text. The
 * inflate methods produce the view tree and hand its root to bind, which looks up each child by id
 * and builds the binding only when all five are present. A missing child stops bind at the first
 * gap with a NullPointerException that names its id.
 */
package io.invideo.muses.androidInvideo.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.settings.R;

/**
 * @noinspection ALL
 */
public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so it only accepts layouts
   * with that root type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final RecyclerView menuRv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialTextView textViewBannerText;

  private FragmentSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appVersionText, @NonNull AppCompatImageView imgBack,
      @NonNull RecyclerView menuRv, @NonNull ProgressBar progressBar,
      @NonNull MaterialTextView textViewBannerText) {
    this.rootView = rootView;
    this.appVersionText = appVersionText;
    this.imgBack = imgBack;
    this.menuRv = menuRv;
    this.progressBar = progressBar;
    this.textViewBannerText = textViewBannerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root's layout params be built for that container,
    // while the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // A null parent combined with attachToParent true fails here, since addView is called on
    // parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups stop at the first missing view; reaching the return means all five were found.
    missingId: {
      id = R.id.app_version_text;
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.img_back;
      AppCompatImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.menu_rv;
      RecyclerView menuRv = ViewBindings.findChildViewById(rootView, id);
      if (menuRv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // This layout uses the id text_view_banner_text, a different resource id from the
      // textViewBannerText looked up in the other screens, so renaming one does not affect the
      // others.
      id = R.id.text_view_banner_text;
      MaterialTextView textViewBannerText = ViewBindings.findChildViewById(rootView, id);
      if (textViewBannerText == null) {
        break missingId;
      }

      return new FragmentSettingBinding((ConstraintLayout) rootView, appVersionText, imgBack,
          menuRv, progressBar, textViewBannerText);
    }
    // id is the failed lookup's id, e.g. a missing menu_rv gives a message ending in id/menu_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
