/*
 * Binds the fragment_text_edit_tools layout, a ConstraintLayout root with a nested back_action
 * layout, a FragmentContainerView, a RecyclerView and a LinearLayout. bind looks up each child in
 * order. For back_action, it wraps the found view in its own LayoutBackActionBinding before
 * continuing. A missing child stops the sequence and is reported by resource name.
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

public final class FragmentTextEditToolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a view; its own views are reached through it, and its root is the view
   * found under back_action.
   */
  @NonNull
  public final LayoutBackActionBinding backAction;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final RecyclerView textEditTools;

  @NonNull
  public final LinearLayout textEditToolsLayout;

  private FragmentTextEditToolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBackActionBinding backAction,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull RecyclerView textEditTools,
      @NonNull LinearLayout textEditToolsLayout) {
    this.rootView = rootView;
    this.backAction = backAction;
    this.fragmentContainerView = fragmentContainerView;
    this.textEditTools = textEditTools;
    this.textEditToolsLayout = textEditToolsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextEditToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextEditToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attach false so bind receives the ConstraintLayout root; the explicit add afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_text_edit_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextEditToolsBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.back_action;
      // Looked up as a plain View because its concrete type is decided by the nested binding's own
      // bind.
      View backAction = ViewBindings.findChildViewById(rootView, id);
      if (backAction == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any failure it raises surfaces ahead
      // of checks on the other children.
      LayoutBackActionBinding binding_backAction = LayoutBackActionBinding.bind(backAction);

      // From here on, id again tracks this layout's children. Example: if back_action binds but
      // text_edit_tools is absent, the message names text_edit_tools and text_edit_tools_layout is
      // skipped.
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.text_edit_tools;
      RecyclerView textEditTools = ViewBindings.findChildViewById(rootView, id);
      if (textEditTools == null) {
        break missingId;
      }

      id = R.id.text_edit_tools_layout;
      LinearLayout textEditToolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (textEditToolsLayout == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw back_action view, to the constructor.
      return new FragmentTextEditToolsBinding((ConstraintLayout) rootView, binding_backAction,
          fragmentContainerView, textEditTools, textEditToolsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
