/*
 * Binds a color layout whose LinearLayout root holds two recycler views, color strips and colors,
 * exposing each as a field. inflate creates the tree and optionally attaches it, and bind looks up
 * both lists by id before building the object.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FragmentColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView colorStrips;

  @NonNull
  public final RecyclerView colors;

  private FragmentColorBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView colorStrips,
      @NonNull RecyclerView colors) {
    this.rootView = rootView;
    this.colorStrips = colorStrips;
    this.colors = colors;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while a non-null parent still supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.fragment_color, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.color_strips;
      // Both fields are RecyclerView, so only the ids keep the two lists apart. A view of another
      // class with this id fails with ClassCastException.
      RecyclerView colorStrips = ViewBindings.findChildViewById(rootView, id);
      if (colorStrips == null) {
        break missingId;
      }

      id = R.id.colors;
      RecyclerView colors = ViewBindings.findChildViewById(rootView, id);
      if (colors == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new FragmentColorBinding((LinearLayout) rootView, colorStrips, colors);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
