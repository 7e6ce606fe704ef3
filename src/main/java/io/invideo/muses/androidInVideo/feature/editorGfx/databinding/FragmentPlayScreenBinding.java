/*
 * Binds the fragment_play_screen layout, a LinearLayout root holding two MaterialButtons, a
 * FrameLayout, a FragmentContainerView and a MaterialTextView. bind looks each child up in turn
 * inside one labelled block. The first lookup that comes back null leaves the block with id still
 * set to that child, and the message then names that child. A returned binding therefore has all
 * five fields non-null.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentPlayScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEditorSettings;

  @NonNull
  public final MaterialButton btnMediaLevelProperty;

  @NonNull
  public final FrameLayout editImage;

  /**
   * Holds only the container view; the binding performs no fragment transactions on it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final MaterialTextView txtInput;

  private FragmentPlayScreenBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEditorSettings, @NonNull MaterialButton btnMediaLevelProperty,
      @NonNull FrameLayout editImage, @NonNull FragmentContainerView fragmentContainerView,
      @NonNull MaterialTextView txtInput) {
    this.rootView = rootView;
    this.btnEditorSettings = btnEditorSettings;
    this.btnMediaLevelProperty = btnMediaLevelProperty;
    this.editImage = editImage;
    this.fragmentContainerView = fragmentContainerView;
    this.txtInput = txtInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the LinearLayout root itself, which bind then
    // casts.
    View root = inflater.inflate(R.layout.fragment_play_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayScreenBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    // id is reassigned just before each lookup, so after a break it holds the id that failed.
    // Example: if both buttons are found but edit_image is not, the block exits at the third
    // check, and the message is "Missing required view with ID: " followed by edit_image's full
    // resource name.
    missingId: {
      id = R.id.btn_editor_settings;
      MaterialButton btnEditorSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnEditorSettings == null) {
        break missingId;
      }

      id = R.id.btn_media_level_property;
      MaterialButton btnMediaLevelProperty = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaLevelProperty == null) {
        break missingId;
      }

      id = R.id.edit_image;
      FrameLayout editImage = ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.txt_input;
      MaterialTextView txtInput = ViewBindings.findChildViewById(rootView, id);
      if (txtInput == null) {
        break missingId;
      }

      // When several children are missing, only the earliest in this lookup order is reported;
      // later ones are never checked.
      return new FragmentPlayScreenBinding((LinearLayout) rootView, btnEditorSettings,
          btnMediaLevelProperty, editImage, fragmentContainerView, txtInput);
    }
    // getResourceName gives the package:type/entry form, so the message identifies the layout's id
    // unambiguously.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
