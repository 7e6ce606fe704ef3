/*
 * Holds typed references to the views of a single settings row: an icon, a title, a subtitle and a
 * separator under a ConstraintLayout root. The inflate methods build the row and pass its root to
 * bind, which looks up all four children by id and throws a NullPointerException naming the first
 * one it cannot find.
 */
package io.invideo.muses.androidInvideo.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.settings.R;

/**
 * @noinspection ALL
 */
public final class ListSettingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icMenu;

  /**
   * Typed as a plain View, so the lookup accepts any view type that carries the separator_view id.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView subtitleMenu;

  @NonNull
  public final TextView titleMenu;

  private ListSettingItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icMenu,
      @NonNull View separatorView, @NonNull TextView subtitleMenu, @NonNull TextView titleMenu) {
    this.rootView = rootView;
    this.icMenu = icMenu;
    this.separatorView = separatorView;
    this.subtitleMenu = subtitleMenu;
    this.titleMenu = titleMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is built without layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false, as rows usually need, sizes the root for that
    // container without adding it.
    View root = inflater.inflate(R.layout.list_setting_item, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSettingItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Any null lookup breaks out to the error path with its id; the return is reached only if all
    // four views exist.
    missingId: {
      id = R.id.ic_menu;
      ImageView icMenu = ViewBindings.findChildViewById(rootView, id);
      if (icMenu == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.subtitle_menu;
      TextView subtitleMenu = ViewBindings.findChildViewById(rootView, id);
      if (subtitleMenu == null) {
        break missingId;
      }

      id = R.id.title_menu;
      TextView titleMenu = ViewBindings.findChildViewById(rootView, id);
      if (titleMenu == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new ListSettingItemBinding((ConstraintLayout) rootView, icMenu, separatorView,
          subtitleMenu, titleMenu);
    }
    // For example, a row layout without subtitle_menu but with ic_menu and separator_view fails
    // here with a message ending in id/subtitle_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
