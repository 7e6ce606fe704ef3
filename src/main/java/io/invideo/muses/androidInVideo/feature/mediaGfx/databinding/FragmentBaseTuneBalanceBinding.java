/*
 * Binds the base tune and balance layout. inflate builds the tree from
 * R.layout.fragment_base_tune_balance and hands the root to bind, which finds an apply button, a
 * preview CheckBox, a properties RecyclerView and a CustomSeekBar by id. The binding is created
 * only when all four are present. Otherwise bind throws NullPointerException carrying the resource
 * name of the first id not found.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInvideo.core.ui.customseekbar.CustomSeekBar;
import io.invideo.muses.androidInvideo.feature.mediaGfx.R;

public final class FragmentBaseTuneBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton applyBtn;

  @NonNull
  public final CheckBox previewCheckbox;

  @NonNull
  public final RecyclerView propertiesRv;

  @NonNull
  public final CustomSeekBar seeker;

  private FragmentBaseTuneBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton applyBtn, @NonNull CheckBox previewCheckbox,
      @NonNull RecyclerView propertiesRv, @NonNull CustomSeekBar seeker) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.previewCheckbox = previewCheckbox;
    this.propertiesRv = propertiesRv;
    this.seeker = seeker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTuneBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTuneBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; with attachToParent true, the addView below
    // does it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_tune_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTuneBalanceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Checks follow the order written, so if preview_checkbox and seeker are both absent, the
    // error names preview_checkbox.
    missingId: {
      id = R.id.apply_btn;
      ImageButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.preview_checkbox;
      CheckBox previewCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (previewCheckbox == null) {
        break missingId;
      }

      id = R.id.properties_rv;
      RecyclerView propertiesRv = ViewBindings.findChildViewById(rootView, id);
      if (propertiesRv == null) {
        break missingId;
      }

      id = R.id.seeker;
      CustomSeekBar seeker = ViewBindings.findChildViewById(rootView, id);
      if (seeker == null) {
        break missingId;
      }

      // This is reached only after all four lookups succeed. The cast requires the layout root to
      // be a ConstraintLayout, or ClassCastException is thrown.
      return new FragmentBaseTuneBalanceBinding((ConstraintLayout) rootView, applyBtn,
          previewCheckbox, propertiesRv, seeker);
    }
    // id still holds the value from the step that broke out, so the message names the view that
    // was actually missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
