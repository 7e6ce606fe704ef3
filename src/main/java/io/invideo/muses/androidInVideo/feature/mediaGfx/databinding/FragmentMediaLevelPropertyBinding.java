/*
 * Binds the media level property screen, whose layout holds a back action, a fragment container, a
 * property menu RecyclerView and a menu LinearLayout. inflate creates the tree from
 * R.layout.fragment_media_level_property and passes the root to bind. bind wraps the back_action
 * view in a nested LayoutBackActionBinding and looks up the other three by id. A missing child
 * stops binding with a NullPointerException that names its resource, so a returned binding has
 * every field set.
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

public final class FragmentMediaLevelPropertyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutBackActionBinding backAction;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final RecyclerView mediaLevelPropertyMenu;

  @NonNull
  public final LinearLayout menuLayout;

  private FragmentMediaLevelPropertyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBackActionBinding backAction,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull RecyclerView mediaLevelPropertyMenu, @NonNull LinearLayout menuLayout) {
    this.rootView = rootView;
    this.backAction = backAction;
    this.fragmentContainerView = fragmentContainerView;
    this.mediaLevelPropertyMenu = mediaLevelPropertyMenu;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaLevelPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaLevelPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only provides layout parameters. Attaching
    // happens through addView below, which needs parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_media_level_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaLevelPropertyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // back_action is looked up first here, so if it and menu_layout are both absent, the error
    // reports back_action.
    missingId: {
      id = R.id.back_action;
      View backAction = ViewBindings.findChildViewById(rootView, id);
      if (backAction == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so a failure inside
      // LayoutBackActionBinding surfaces before fragment_container_view is checked.
      LayoutBackActionBinding binding_backAction = LayoutBackActionBinding.bind(backAction);

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.media_level_property_menu;
      RecyclerView mediaLevelPropertyMenu = ViewBindings.findChildViewById(rootView, id);
      if (mediaLevelPropertyMenu == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      // The constructor receives the nested binding, not the raw back_action view. The root must
      // be a ConstraintLayout for the cast to succeed.
      return new FragmentMediaLevelPropertyBinding((ConstraintLayout) rootView, binding_backAction,
          fragmentContainerView, mediaLevelPropertyMenu, menuLayout);
    }
    // id holds the last value assigned before the break, which is the id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
