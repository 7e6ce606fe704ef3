/*
 * Bundles a FrameView, a HorizontalScrollView and a SwitchCompat into one data class, visible only
 * inside this module.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.widget.HorizontalScrollView

import androidx.appcompat.widget.SwitchCompat

import io.invideo.muses.androidInVideo.feature.timeline.ui.FrameView

internal data class MediaViewHolder (
    val frameView: FrameView,
    val horizontalScrollView: HorizontalScrollView,
    val switch: SwitchCompat
)
