/*
 * Wraps the font size slider layout: a card and text showing the current value, a horizontal
 * scroll view, a ruler and a vertical line, each exposed as a final field. The layout is inflated
 * into a parent the caller supplies, and bind then treats that parent as the root, so getRoot
 * hands back the caller's own view group. The private constructor is reached only through bind,
 * after all five views were found.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.ObservableHorizontalScrollView;
import io.invideo.muses.androidInvideo.core.ui.customseekbar.RulerView;
import io.invideo.muses.androidInvideo.feature.editorGfx.R;

public final class FontSizeSliderBinding implements ViewBinding {
  /**
   * Whatever view bind received; from inflate, this is the parent passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCardView cardTxtCurrentValue;

  @NonNull
  public final ObservableHorizontalScrollView horizontalScrollView;

  @NonNull
  public final RulerView rulerView;

  @NonNull
  public final TextView txtCurrentValue;

  @NonNull
  public final View verticalLine;

  private FontSizeSliderBinding(@NonNull View rootView,
      @NonNull MaterialCardView cardTxtCurrentValue,
      @NonNull ObservableHorizontalScrollView horizontalScrollView, @NonNull RulerView rulerView,
      @NonNull TextView txtCurrentValue, @NonNull View verticalLine) {
    this.rootView = rootView;
    this.cardTxtCurrentValue = cardTxtCurrentValue;
    this.horizontalScrollView = horizontalScrollView;
    this.rulerView = rulerView;
    this.txtCurrentValue = txtCurrentValue;
    this.verticalLine = verticalLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FontSizeSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This call attaches to parent because a non-null root is given. The view returned by inflate
    // is dropped in favour of binding parent.
    inflater.inflate(R.layout.font_size_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static FontSizeSliderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.card_txt_current_value;
      // findChildViewById searches the views under rootView, not rootView itself, and a match of
      // the wrong class fails here with ClassCastException.
      MaterialCardView cardTxtCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (cardTxtCurrentValue == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_view;
      ObservableHorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.ruler_view;
      RulerView rulerView = ViewBindings.findChildViewById(rootView, id);
      if (rulerView == null) {
        break missingId;
      }

      id = R.id.txt_current_value;
      TextView txtCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentValue == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // Only reached when every lookup returned a view; any null above jumps past this to the
      // error below.
      return new FontSizeSliderBinding(rootView, cardTxtCurrentValue, horizontalScrollView,
          rulerView, txtCurrentValue, verticalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with txt_current_value absent, the message is "Missing required view with ID: "
    // followed by that id's resource name, and vertical_line is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
