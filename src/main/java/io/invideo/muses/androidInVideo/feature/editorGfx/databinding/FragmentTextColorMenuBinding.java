/*
 * Binds the fragment_text_color_menu layout: a ConstraintLayout root holding a LinearLayout, a
 * RecyclerView, a FragmentContainerView and a MaterialCardView. bind resolves the four children in
 * a fixed order under a labelled block. The first null lookup aborts and is reported by resource
 * name. The constructed binding therefore carries all four as non-null finals.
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

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentTextColorMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout backgroundMenuLayout;

  @NonNull
  public final RecyclerView colorMenu;

  /**
   * Shares the fragment_container_view id name with other layouts; lookups are confined to this
   * root's children, so the same id elsewhere does not clash here.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * Typed as a MaterialCardView even though the id reads like an image; bind's generic lookup
   * infers the type from this declaration.
   */
  @NonNull
  public final MaterialCardView imgBack;

  private FragmentTextColorMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout backgroundMenuLayout, @NonNull RecyclerView colorMenu,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull MaterialCardView imgBack) {
    this.rootView = rootView;
    this.backgroundMenuLayout = backgroundMenuLayout;
    this.colorMenu = colorMenu;
    this.fragmentContainerView = fragmentContainerView;
    this.imgBack = imgBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextColorMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextColorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned because attaching is deferred to addView, which needs a non-null
    // parent when the flag is true.
    View root = inflater.inflate(R.layout.fragment_text_color_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextColorMenuBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    // Each step overwrites id before searching. Example: background_menu_layout and color_menu
    // both found, fragment_container_view missing, so the block exits at the third check and the
    // exception names fragment_container_view; img_back is never looked up.
    missingId: {
      id = R.id.background_menu_layout;
      LinearLayout backgroundMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundMenuLayout == null) {
        break missingId;
      }

      id = R.id.color_menu;
      RecyclerView colorMenu = ViewBindings.findChildViewById(rootView, id);
      if (colorMenu == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.img_back;
      MaterialCardView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentTextColorMenuBinding((ConstraintLayout) rootView, backgroundMenuLayout,
          colorMenu, fragmentContainerView, imgBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
