/*
 * Binds the global editor settings screen: a fragment container, a settings recycler view and a
 * back control under a ConstraintLayout root. inflate builds the view tree and adds it to parent
 * only when asked. bind fills the three fields by id, throwing on the first one it cannot find.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentGlobalEditorSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the container view is bound here; this class places no fragment in it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final RecyclerView globalSettingsRv;

  @NonNull
  public final MaterialCardView imgBack;

  private FragmentGlobalEditorSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull RecyclerView globalSettingsRv, @NonNull MaterialCardView imgBack) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.globalSettingsRv = globalSettingsRv;
    this.imgBack = imgBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGlobalEditorSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: nothing is attached, and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGlobalEditorSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached so attachToParent alone controls attachment; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_global_editor_settings, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGlobalEditorSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.fragment_container_view;
      // Checked first, so if both this and a later view are missing, the error names
      // fragment_container_view.
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.global_settings_rv;
      RecyclerView globalSettingsRv = ViewBindings.findChildViewById(rootView, id);
      if (globalSettingsRv == null) {
        break missingId;
      }

      id = R.id.img_back;
      MaterialCardView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; it runs only after all three lookups succeed.
      return new FragmentGlobalEditorSettingsBinding((ConstraintLayout) rootView,
          fragmentContainerView, globalSettingsRv, imgBack);
    }
    // Example: with global_settings_rv absent, id holds that resource when the block breaks, so
    // the message names it and img_back is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
