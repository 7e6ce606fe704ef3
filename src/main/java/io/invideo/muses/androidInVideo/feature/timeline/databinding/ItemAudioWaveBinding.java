/*
 * Binds item_audio_wave, a ConstraintLayout root containing one WaveFormView. Inflation routes
 * into bind, which looks that view up by id. bind then either returns a binding holding both views
 * or throws, naming the missing id.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInvideo.core.ui.waveformview.WaveFormView;

public final class ItemAudioWaveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WaveFormView waveformItem;

  /**
   * Only bind calls this, after confirming that waveformItem exists.
   */
  private ItemAudioWaveBinding(@NonNull ConstraintLayout rootView,
      @NonNull WaveFormView waveformItem) {
    this.rootView = rootView;
    this.waveformItem = waveformItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAudioWaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAudioWaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the layout root; a true attachToParent requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_audio_wave, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudioWaveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With a single lookup, the only id the failure path can report is R.id.waveformItem.
    missingId: {
      id = R.id.waveformItem;
      WaveFormView waveformItem = ViewBindings.findChildViewById(rootView, id);
      if (waveformItem == null) {
        break missingId;
      }

      // Assumes the root is a ConstraintLayout; otherwise the cast throws ClassCastException.
      return new ItemAudioWaveBinding((ConstraintLayout) rootView, waveformItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
