package io.invideo.muses.androidInVideo.feature.timeline

import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal scroll offset only. Vertical scrolling is not reflected.
 */
internal fun RecyclerView.computeScrollPos(): Int = computeHorizontalScrollOffset()
