/*
 * Binds the audio property screen's layout. inflate builds the view tree from
 * R.layout.fragment_audio_property and hands its root to bind, which looks up four child views by
 * id and keeps them in final fields. The view found under back_action is wrapped in its own
 * LayoutBackActionBinding rather than stored as a raw view. If any required child is absent, bind
 * throws NullPointerException naming that id's resource, so a returned binding never holds a null
 * field.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutBackActionBinding;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentAudioPropertyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView audioLevelPropertyMenu;

  @NonNull
  public final LayoutBackActionBinding backAction;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final LinearLayout menuLayout;

  private FragmentAudioPropertyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView audioLevelPropertyMenu, @NonNull LayoutBackActionBinding backAction,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull LinearLayout menuLayout) {
    this.rootView = rootView;
    this.audioLevelPropertyMenu = audioLevelPropertyMenu;
    this.backAction = backAction;
    this.fragmentContainerView = fragmentContainerView;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent only supplies layout parameters, and
    // attaching is done separately below. When attachToParent is true, parent must not be null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_audio_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioPropertyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the order written, so when several views are missing only the first is
    // reported; if both audio_level_property_menu and back_action are absent, the message names
    // audio_level_property_menu.
    missingId: {
      id = R.id.audio_level_property_menu;
      RecyclerView audioLevelPropertyMenu = ViewBindings.findChildViewById(rootView, id);
      if (audioLevelPropertyMenu == null) {
        break missingId;
      }

      id = R.id.back_action;
      View backAction = ViewBindings.findChildViewById(rootView, id);
      if (backAction == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so a failure inside
      // LayoutBackActionBinding.bind surfaces ahead of the checks on fragment_container_view and
      // menu_layout.
      LayoutBackActionBinding binding_backAction = LayoutBackActionBinding.bind(backAction);

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout, matching getRoot's return type;
      // a root of any other type throws ClassCastException here.
      return new FragmentAudioPropertyBinding((ConstraintLayout) rootView, audioLevelPropertyMenu,
          binding_backAction, fragmentContainerView, menuLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
