/*
 * Binds the gif_item_layout layout, whose top view is itself the GifFrameView, so bind needs no
 * child lookup and stores that one view twice.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInVideo.feature.timeline.ui.GifFrameView;

/**
 * A view binding class for the GIF layer item layout
 */
public final class GifItemLayoutBinding implements ViewBinding {
  @NonNull
  private final GifFrameView rootView;

  @NonNull
  public final GifFrameView gifView;

  /**
   * Both arguments are the same object, because the layout's root and gifView are one view.
   */
  private GifItemLayoutBinding(@NonNull GifFrameView rootView, @NonNull GifFrameView gifView) {
    this.rootView = rootView;
    this.gifView = gifView;
  }

  @Override
  @NonNull
  public GifFrameView getRoot() {
    return rootView;
  }

  @NonNull
  public static GifItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GifItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout root; addView below attaches it when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.gif_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GifItemLayoutBinding bind(@NonNull View rootView) {
    // Checks explicitly despite the annotation, since Java callers can still pass null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a GifFrameView.
    GifFrameView gifView = (GifFrameView) rootView;

    return new GifItemLayoutBinding((GifFrameView) rootView, gifView);
  }
}
