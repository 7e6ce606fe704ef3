/*
 * Binds the sticker panel layout, whose root is a LinearLayout, to a back-button card, to the root
 * itself as menuLayout, and to a RecyclerView. inflate inflates R.layout.fragment_sticker_panel
 * and passes the root to bind, and bind can also be called on an existing root. Lookups run in
 * order, and the first missing id ends bind with a NullPointerException naming it.
 */
package io.invideo.muses.androidInvideo.sticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.sticker.R;

public final class FragmentStickerPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView imgBack;

  /**
   * The same object as the root view, not a separate child.
   */
  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final RecyclerView stickerLevelPropertyMenu;

  private FragmentStickerPanelBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView imgBack, @NonNull LinearLayout menuLayout,
      @NonNull RecyclerView stickerLevelPropertyMenu) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.menuLayout = menuLayout;
    this.stickerLevelPropertyMenu = stickerLevelPropertyMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done through addView, so the inflated
    // layout, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_sticker_panel, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPanelBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.img_back;
      MaterialCardView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // menuLayout needs no lookup because it is the root. The cast throws ClassCastException if
      // the root is not a LinearLayout, and this happens before the second lookup runs.
      LinearLayout menuLayout = (LinearLayout) rootView;

      id = R.id.sticker_level_property_menu;
      RecyclerView stickerLevelPropertyMenu = ViewBindings.findChildViewById(rootView, id);
      if (stickerLevelPropertyMenu == null) {
        break missingId;
      }

      return new FragmentStickerPanelBinding((LinearLayout) rootView, imgBack, menuLayout,
          stickerLevelPropertyMenu);
    }
    // id names whichever of img_back or sticker_level_property_menu was checked last, which is the
    // one found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
