/*
 * Binds the views of layout_fade_slider, which is inflated straight into a caller-supplied parent
 * and has no root of its own: a MaterialCardView, a TextView, an ObservableHorizontalScrollView, a
 * RulerView and a plain View. The inflate method adds the layout's children to the parent and then
 * binds against that parent, so the binding's root is the parent itself. bind can also be given
 * any view that already holds these ids, and it throws a NullPointerException naming the first one
 * missing.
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

public final class LayoutFadeSliderBinding implements ViewBinding {
  /**
   * Typed only as View because it is whatever container the children were inflated into; bind
   * applies no cast to it.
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

  private LayoutFadeSliderBinding(@NonNull View rootView,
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
  public static LayoutFadeSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop Java callers from passing null, and this layout needs a
    // container to hold its children, so the check runs before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the content to it; the returned
    // view is not kept because bind works from parent.
    inflater.inflate(R.layout.layout_fade_slider, parent);
    // Lookups cover all of the parent's descendants, visiting its children in index order, so
    // views already in the parent with the same ids may be matched before the newly inflated ones.
    return bind(parent);
  }

  @NonNull
  public static LayoutFadeSliderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first id that findChildViewById cannot resolve is left in id when the block is exited,
    // and the code after the block reports it.
    missingId: {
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

      // rootView is passed on as is, so unlike the item bindings no cast can fail here.
      return new LayoutFadeSliderBinding(rootView, cardTxtCurrentValue, horizontalScrollView,
          rulerView, txtCurrentValue, verticalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
