/*
 * Binds the five child views of the transition slider layout, a card, a text view, a scroll view,
 * a ruler and a plain view, to typed fields. The layout is merged into a parent the caller
 * supplies, and that parent becomes the binding's root, so inflate needs a non-null parent. bind
 * finds every child by id in a set order. It returns a binding only when all five exist; otherwise
 * it throws an exception naming the first id that was not found.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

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
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class TransitionSliderBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate or the view given to bind, and getRoot returns it unchanged.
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

  private TransitionSliderBinding(@NonNull View rootView,
      @NonNull MaterialCardView cardTxtCurrentValue,
      @NonNull ObservableHorizontalScrollView horizontalScrollView,
      @NonNull RulerView rulerView, @NonNull TextView txtCurrentValue,
      @NonNull View verticalLine) {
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
  public static TransitionSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The children are both attached to this parent and later searched for in it, so a null parent
    // is refused at once with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated children go into parent. The returned view is ignored because bind searches
    // parent directly.
    inflater.inflate(R.layout.transition_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static TransitionSliderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The order matters only for error reporting: if both the card and the ruler were missing,
      // the message would name card_txt_current_value.
      id = R.id.card_txt_current_value;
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

      return new TransitionSliderBinding(rootView, cardTxtCurrentValue, horizontalScrollView,
          rulerView, txtCurrentValue, verticalLine);
    }
    // id holds the last value assigned before the break, which is the lookup that failed, and its
    // resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
