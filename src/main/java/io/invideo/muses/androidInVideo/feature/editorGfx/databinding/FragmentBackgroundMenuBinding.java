/*
 * Binds the background menu screen under a ConstraintLayout root: a back action section, a
 * recycler view menu, its linear layout container and a fragment container. The back action is a
 * nested layout, so its found view is handed to LayoutBackActionBinding.bind, and the field holds
 * that nested binding rather than a view. inflate builds the view tree, and bind fills the fields,
 * throwing on the first id it cannot find.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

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
import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentBackgroundMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Gives access to the included layout's own views; its root is the view found under
   * R.id.back_action.
   */
  @NonNull
  public final LayoutBackActionBinding backAction;

  @NonNull
  public final RecyclerView backgroundMenu;

  @NonNull
  public final LinearLayout backgroundMenuLayout;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private FragmentBackgroundMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBackActionBinding backAction, @NonNull RecyclerView backgroundMenu,
      @NonNull LinearLayout backgroundMenuLayout,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.backAction = backAction;
    this.backgroundMenu = backgroundMenu;
    this.backgroundMenuLayout = backgroundMenuLayout;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only shapes the root's layout params; attachment is decided by
    // attachToParent.
    View root = inflater.inflate(R.layout.fragment_background_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.back_action;
      // Looked up as a plain View because it is only passed on to the nested bind; any view class
      // with this id passes.
      View backAction = ViewBindings.findChildViewById(rootView, id);
      if (backAction == null) {
        break missingId;
      }
      // The nested binding is made as soon as its view is found, before background_menu and the
      // rest are checked.
      LayoutBackActionBinding binding_backAction = LayoutBackActionBinding.bind(backAction);

      id = R.id.background_menu;
      RecyclerView backgroundMenu = ViewBindings.findChildViewById(rootView, id);
      if (backgroundMenu == null) {
        break missingId;
      }

      id = R.id.background_menu_layout;
      LinearLayout backgroundMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundMenuLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentBackgroundMenuBinding((ConstraintLayout) rootView, binding_backAction,
          backgroundMenu, backgroundMenuLayout, fragmentContainerView);
    }
    // Example: a layout without fragment_container_view gets through the first three lookups, then
    // id holds that resource and its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
