/*
 * Binds the views of the timeline_panel_layout layout, twenty children of a ConstraintLayout root,
 * to typed final fields. inflate creates the tree without attaching it during inflation,
 * optionally adds it to a parent, and passes it to bind. bind resolves each child by id in a fixed
 * order and builds the binding only when all twenty are found. Several fields use custom view
 * classes from the timeline ui package and other modules, and each lookup result is cast to the
 * type its field declares. Unlike the fragment binding, no field aliases the root.
 */
package io.invideo.muses.androidInVideo.feature.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import io.invideo.muses.androidInVideo.feature.timeline.R;
import io.invideo.muses.androidInVideo.feature.timeline.ui.CustomFrameLayout;
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerPanelRecyclerView;
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerTimestampView;
import io.invideo.muses.androidInVideo.feature.timeline.ui.VirtualVerticalRecyclerView;
import io.invideo.muses.androidInvideo.core.ui.achbar.AckBar;
import io.invideo.shared.libs.graphics.korgewrapper.KorPlayerView;

/**
 * Each public field is final and non-null once constructed, since bind is the only caller of the
 * private constructor.
 */
public final class TimelinePanelLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AckBar ackBar;

  @NonNull
  public final FragmentContainerView bottomNavigationContainer;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final CustomFrameLayout container;

  @NonNull
  public final TextView endOfVideo;

  @NonNull
  public final ImageButton formatMenuSetting;

  @NonNull
  public final KorPlayerView glView;

  @NonNull
  public final ImageButton icProMarker;

  @NonNull
  public final LayerPanelRecyclerView layerPanelRv;

  /**
   * Guidelines are views too, so they are looked up and required like any other child; a layout
   * without one fails in bind.
   */
  @NonNull
  public final Guideline middleGuide;

  @NonNull
  public final Guideline middleVerticalGuide;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageButton redo;

  /**
   * Typed as plain View, so whatever the layout puts under this id is accepted without a narrower
   * cast.
   */
  @NonNull
  public final View seeker;

  @NonNull
  public final MaterialTextView seekerTime;

  @NonNull
  public final LayerTimestampView timelineRv;

  @NonNull
  public final MaterialTextView totalTime;

  @NonNull
  public final ImageView undo;

  @NonNull
  public final VirtualVerticalRecyclerView virtualRv;

  /**
   * Private; bind has verified every argument for null before calling it.
   */
  private TimelinePanelLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull AckBar ackBar,
      @NonNull FragmentContainerView bottomNavigationContainer, @NonNull ImageButton btnShare,
      @NonNull ImageButton closeButton, @NonNull CustomFrameLayout container,
      @NonNull TextView endOfVideo, @NonNull ImageButton formatMenuSetting,
      @NonNull KorPlayerView glView, @NonNull ImageButton icProMarker,
      @NonNull LayerPanelRecyclerView layerPanelRv, @NonNull Guideline middleGuide,
      @NonNull Guideline middleVerticalGuide, @NonNull ImageView playButton,
      @NonNull ImageButton redo, @NonNull View seeker, @NonNull MaterialTextView seekerTime,
      @NonNull LayerTimestampView timelineRv, @NonNull MaterialTextView totalTime,
      @NonNull ImageView undo, @NonNull VirtualVerticalRecyclerView virtualRv) {
    this.rootView = rootView;
    this.ackBar = ackBar;
    this.bottomNavigationContainer = bottomNavigationContainer;
    this.btnShare = btnShare;
    this.closeButton = closeButton;
    this.container = container;
    this.endOfVideo = endOfVideo;
    this.formatMenuSetting = formatMenuSetting;
    this.glView = glView;
    this.icProMarker = icProMarker;
    this.layerPanelRv = layerPanelRv;
    this.middleGuide = middleGuide;
    this.middleVerticalGuide = middleVerticalGuide;
    this.playButton = playButton;
    this.redo = redo;
    this.seeker = seeker;
    this.seekerTime = seekerTime;
    this.timelineRv = timelineRv;
    this.totalTime = totalTime;
    this.undo = undo;
    this.virtualRv = virtualRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelinePanelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimelinePanelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is; the parent only supplies layout
    // params, and the addView below does the attaching, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.timeline_panel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelinePanelLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Assigned before the lookup so a break leaves id naming this view; e.g. if ackBar through
      // glView resolve and ic_pro_marker does not, the checks stop at the ninth lookup with id
      // equal to R.id.ic_pro_marker and the last eleven ids are never searched.
      id = R.id.ackBar;
      // findChildViewById is generic over the view type, so a view under this id that is not an
      // AckBar fails with ClassCastException at this assignment instead of reaching the null
      // check.
      AckBar ackBar = ViewBindings.findChildViewById(rootView, id);
      if (ackBar == null) {
        break missingId;
      }

      id = R.id.bottom_navigation_container;
      FragmentContainerView bottomNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationContainer == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.container;
      CustomFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.end_of_video;
      TextView endOfVideo = ViewBindings.findChildViewById(rootView, id);
      if (endOfVideo == null) {
        break missingId;
      }

      id = R.id.formatMenuSetting;
      ImageButton formatMenuSetting = ViewBindings.findChildViewById(rootView, id);
      if (formatMenuSetting == null) {
        break missingId;
      }

      id = R.id.glView;
      KorPlayerView glView = ViewBindings.findChildViewById(rootView, id);
      if (glView == null) {
        break missingId;
      }

      id = R.id.ic_pro_marker;
      ImageButton icProMarker = ViewBindings.findChildViewById(rootView, id);
      if (icProMarker == null) {
        break missingId;
      }

      id = R.id.layer_panel_rv;
      LayerPanelRecyclerView layerPanelRv = ViewBindings.findChildViewById(rootView, id);
      if (layerPanelRv == null) {
        break missingId;
      }

      id = R.id.middle_guide;
      Guideline middleGuide = ViewBindings.findChildViewById(rootView, id);
      if (middleGuide == null) {
        break missingId;
      }

      id = R.id.middle_vertical_guide;
      Guideline middleVerticalGuide = ViewBindings.findChildViewById(rootView, id);
      if (middleVerticalGuide == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.redo;
      ImageButton redo = ViewBindings.findChildViewById(rootView, id);
      if (redo == null) {
        break missingId;
      }

      id = R.id.seeker;
      View seeker = ViewBindings.findChildViewById(rootView, id);
      if (seeker == null) {
        break missingId;
      }

      id = R.id.seeker_time;
      MaterialTextView seekerTime = ViewBindings.findChildViewById(rootView, id);
      if (seekerTime == null) {
        break missingId;
      }

      id = R.id.timeline_rv;
      LayerTimestampView timelineRv = ViewBindings.findChildViewById(rootView, id);
      if (timelineRv == null) {
        break missingId;
      }

      id = R.id.total_time;
      MaterialTextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.undo;
      ImageView undo = ViewBindings.findChildViewById(rootView, id);
      if (undo == null) {
        break missingId;
      }

      id = R.id.virtual_rv;
      VirtualVerticalRecyclerView virtualRv = ViewBindings.findChildViewById(rootView, id);
      if (virtualRv == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeeded; the root is cast to ConstraintLayout only
      // here, so a root of another type with every child present throws ClassCastException rather
      // than the missing-view exception.
      return new TimelinePanelLayoutBinding((ConstraintLayout) rootView, ackBar,
          bottomNavigationContainer, btnShare, closeButton, container, endOfVideo,
          formatMenuSetting, glView, icProMarker, layerPanelRv, middleGuide, middleVerticalGuide,
          playButton, redo, seeker, seekerTime, timelineRv, totalTime, undo, virtualRv);
    }
    // getResourceName gives the full package:id/name form of the failed id, e.g. ending in
    // id/virtual_rv when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
