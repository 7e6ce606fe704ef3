/*
 * Binds the views of layout_speed_slider in the same way the fade slider layout is bound: its
 * children are inflated into a required parent, and that parent becomes the binding's root. Five
 * children are resolved by id: a MaterialCardView, an ObservableHorizontalScrollView, a RulerView,
 * a TextView and a plain View. All instances come from bind, which constructs the object only
 * after each lookup succeeds and otherwise throws a NullPointerException naming the first missing
 * id.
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

public final class LayoutSpeedSliderBinding implements ViewBinding {
  /**
   * Holds the container passed to bind, of any View type; getRoot returns this container and not a
   * view inflated from the layout.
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

  /**
   * Private, so the bind path with its checks is the only way to create an instance.
   */
  private LayoutSpeedSliderBinding(@NonNull View rootView,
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
  public static LayoutSpeedSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, since the layout's children need a container and the
    // binding uses that container as its root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Parent is non-null here, so the inflated children are attached to it directly; the return
    // value is ignored.
    inflater.inflate(R.layout.layout_speed_slider, parent);
    // Binding on parent lets the lookups find the children just added; any earlier views in the
    // parent with the same ids would be searched first.
    return bind(parent);
  }

  @NonNull
  public static LayoutSpeedSliderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a lookup fails the break carries that id to the error
    // message after the block.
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

      // No cast is applied to rootView, so a plain View containing these children is accepted.
      return new LayoutSpeedSliderBinding(rootView, cardTxtCurrentValue, horizontalScrollView,
          rulerView, txtCurrentValue, verticalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
