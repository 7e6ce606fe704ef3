/*
 * RecyclerView asks for offsets as each ruler item is laid out. Only positions 0 and itemCount - 1
 * get padding, so a single item gets both sides. Example: screenWidth 1080 gives 540 px at each
 * end. A view with no adapter position, such as one being removed, gets no offset.
 */
package io.invideo.muses.androidInVideo.feature.timeline.itemDecorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the timestamp ruler by half the screen width before its first item and after its last, so
 * time zero and the end of the timeline can both be scrolled under the seeker in the middle.
 */
class LayerTimestampItemDecoration(private val screenWidth: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) outRect.left = screenWidth / 2
        if (position == state.itemCount - 1) outRect.right = screenWidth / 2
    }
}
