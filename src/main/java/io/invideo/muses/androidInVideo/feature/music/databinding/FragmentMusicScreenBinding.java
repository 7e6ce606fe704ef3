/*
 * Binds the music screen, whose FrameLayout root holds a nested bottom-play binding, a plain
 * grapple view, a TabLayout, a FrameLayout container, a ConstraintLayout, a TextView and a
 * LinearProgressView. bind resolves seven ids in order, and for bottom_play it wraps the found
 * view in its own binding at once instead of storing the raw view. Both inflate overloads end in
 * bind, so callers get the same all-or-nothing result either way.
 */
package io.invideo.muses.androidInvideo.feature.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import io.invideo.muses.androidInvideo.core.ui.linearprogressview.LinearProgressView;
import io.invideo.muses.androidInvideo.feature.music.R;

public final class FragmentMusicScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field stores a child binding, not a view, so its inner views are reached through it, and
   * its root is the view found under bottom_play.
   */
  @NonNull
  public final BottomPlayLayoutBinding bottomPlay;

  @NonNull
  public final View grappleView;

  @NonNull
  public final TabLayout invideoFilesTabLayout;

  @NonNull
  public final FrameLayout musicFragmentContainer;

  @NonNull
  public final ConstraintLayout musicLayout;

  @NonNull
  public final TextView musicText;

  @NonNull
  public final LinearProgressView progressView;

  private FragmentMusicScreenBinding(@NonNull FrameLayout rootView,
      @NonNull BottomPlayLayoutBinding bottomPlay, @NonNull View grappleView,
      @NonNull TabLayout invideoFilesTabLayout, @NonNull FrameLayout musicFragmentContainer,
      @NonNull ConstraintLayout musicLayout, @NonNull TextView musicText,
      @NonNull LinearProgressView progressView) {
    this.rootView = rootView;
    this.bottomPlay = bottomPlay;
    this.grappleView = grappleView;
    this.invideoFilesTabLayout = invideoFilesTabLayout;
    this.musicFragmentContainer = musicFragmentContainer;
    this.musicLayout = musicLayout;
    this.musicText = musicText;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies layout params only; the root is added to it only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_music_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicScreenBinding bind(@NonNull View rootView) {
    int id;
    // id tracks each lookup so that the exception after the block names the first missing view in
    // this order: bottom_play, grapple_view, invideo_files_tab_layout, music_fragment_container,
    // music_layout, music_text, progress_view.
    missingId: {
      id = R.id.bottom_play;
      View bottomPlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlay == null) {
        break missingId;
      }
      // The nested bind runs straight after its lookup and before the other six ids are checked,
      // so anything it throws surfaces before a missing outer view would be reported.
      BottomPlayLayoutBinding binding_bottomPlay = BottomPlayLayoutBinding.bind(bottomPlay);

      id = R.id.grapple_view;
      View grappleView = ViewBindings.findChildViewById(rootView, id);
      if (grappleView == null) {
        break missingId;
      }

      id = R.id.invideo_files_tab_layout;
      TabLayout invideoFilesTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (invideoFilesTabLayout == null) {
        break missingId;
      }

      id = R.id.music_fragment_container;
      FrameLayout musicFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (musicFragmentContainer == null) {
        break missingId;
      }

      id = R.id.music_layout;
      ConstraintLayout musicLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicLayout == null) {
        break missingId;
      }

      id = R.id.music_text;
      TextView musicText = ViewBindings.findChildViewById(rootView, id);
      if (musicText == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LinearProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's root is of
      // another type.
      return new FragmentMusicScreenBinding((FrameLayout) rootView, binding_bottomPlay, grappleView,
          invideoFilesTabLayout, musicFragmentContainer, musicLayout, musicText, progressView);
    }
    // The message carries the full resource name of the unresolved id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
