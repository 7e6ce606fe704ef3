/*
 * Binds the item_filter_catergory layout, whose root is a LinearLayout, to typed fields for a
 * ShapeableImageView, a MaterialTextView and the root itself. Inflation produces the tree, and
 * bind looks up the two children by id and builds the binding. If bind cannot find one of them, it
 * throws a NullPointerException naming the first missing id.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class ItemFilterCatergoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView blueIndicator;

  /**
   * Refers to the same object as rootView; bind takes it from the root and does not look it up by
   * id.
   */
  @NonNull
  public final LinearLayout cardFilterCategory;

  @NonNull
  public final MaterialTextView txtFilterCategory;

  private ItemFilterCatergoryBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView blueIndicator, @NonNull LinearLayout cardFilterCategory,
      @NonNull MaterialTextView txtFilterCategory) {
    this.rootView = rootView;
    this.blueIndicator = blueIndicator;
    this.cardFilterCategory = cardFilterCategory;
    this.txtFilterCategory = txtFilterCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterCatergoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterCatergoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the view is attached below when the flag is set,
    // and that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_filter_catergory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterCatergoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order decides which id the error reports when more than one is missing.
    missingId: {
      id = R.id.blue_indicator;
      ShapeableImageView blueIndicator = ViewBindings.findChildViewById(rootView, id);
      if (blueIndicator == null) {
        break missingId;
      }

      // No lookup is needed: the card is the root view, which findChildViewById does not search,
      // so the root is cast directly, and a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout cardFilterCategory = (LinearLayout) rootView;

      id = R.id.txt_filter_category;
      MaterialTextView txtFilterCategory = ViewBindings.findChildViewById(rootView, id);
      if (txtFilterCategory == null) {
        break missingId;
      }

      return new ItemFilterCatergoryBinding((LinearLayout) rootView, blueIndicator,
          cardFilterCategory, txtFilterCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
