/*
 * Binds the blur slider's five views (a value card with its text, a horizontal scroll view, a
 * ruler and a vertical line) to typed final fields. inflate puts the layout straight into the
 * caller's parent and then binds that parent, so the parent itself becomes the root. bind alone
 * can also wrap a view that already holds these children.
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

public final class BlurSliderBinding implements ViewBinding {
  /**
   * After inflate, this is the caller's parent, not a view taken from the layout.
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

  private BlurSliderBinding(@NonNull View rootView,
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
  public static BlurSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check fails early with a plain "parent"
    // message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null root makes this call attach the inflated views to parent. The returned view is
    // not kept because bind searches parent directly.
    inflater.inflate(R.layout.blur_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static BlurSliderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.card_txt_current_value;
      // The generic result is cast at this assignment, so a view with this id but another class
      // throws ClassCastException instead of breaking out.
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

      return new BlurSliderBinding(rootView, cardTxtCurrentValue, horizontalScrollView, rulerView,
          txtCurrentValue, verticalLine);
    }
    // Lookups run in field order and stop at the first null. For example, a missing ruler_view
    // leaves id at R.id.ruler_view, so the message names it and the last two ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
