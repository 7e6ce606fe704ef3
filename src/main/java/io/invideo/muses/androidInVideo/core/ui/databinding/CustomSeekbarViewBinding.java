/*
 * Binds the seekbar layout, whose views are inflated straight into a caller-supplied parent, and
 * exposes the value card, its text, the scroll view, the ruler and the vertical line. inflate adds
 * the layout into the parent and then passes the parent itself to bind, so the parent becomes the
 * binding root. bind looks up five views in a fixed order and stops at the first missing one,
 * throwing a NullPointerException that names its id.
 */
package io.invideo.muses.androidInvideo.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import io.invideo.muses.androidInvideo.core.ui.R;
import io.invideo.muses.androidInvideo.core.ui.customseekbar.ObservableHorizontalScrollView;
import io.invideo.muses.androidInvideo.core.ui.customseekbar.RulerView;

public final class CustomSeekbarViewBinding implements ViewBinding {
  /**
   * Typed only as View because bind accepts any view as the root, including the container the
   * layout was inflated into.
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

  private CustomSeekbarViewBinding(@NonNull View rootView,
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

  /**
   * There is no overload without a parent, so the layout is always inflated into one. The non-null
   * annotation is backed by the explicit check below.
   */
  @NonNull
  public static CustomSeekbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the new views become children of parent, and
    // parent is what bind searches.
    inflater.inflate(R.layout.custom_seekbar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomSeekbarViewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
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

      // Reached only when all five lookups succeed. For example, if ruler_view is absent, the
      // block breaks after the first two lookups succeed, and id still holds R.id.ruler_view for
      // the message below.
      return new CustomSeekbarViewBinding(rootView, cardTxtCurrentValue, horizontalScrollView,
          rulerView, txtCurrentValue, verticalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
