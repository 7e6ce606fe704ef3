package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.scrollToCenter
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem

/**
 * A [RecyclerView.OnScrollListener] that synchronizes the category selector strip
 * with the snapping item list so the two always agree on the "current" category.
 *
 * @param listView the transition-data list [RecyclerView] whose scroll it observes.
 * @param panel    the fragment, providing access to the adapters, the binding and
 *                 the [TransitionPanelFragment.isInitialScrollCompleted] flag.
 */
internal class CategorySnapScrollListener(
    private val listView: RecyclerView,
    private val panel: TransitionPanelFragment,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        super.onScrolled(recyclerView, dx, dy)
        val snapHelper = LinearSnapHelper()

        // Calculate the index of the first visible item
        val mFirstVisibleItemPosition = if (listView.computeHorizontalScrollOffset() == 0) {
            // If the scroll offset is 0, the first visible item is the first item in the list
            0
        } else {
            // Otherwise, use LinearSnapHelper to find the view that is closest to the center of the RecyclerView
            val centerView = snapHelper.findSnapView(listView.layoutManager)
            // Gives -1 when no view is found to snap to, for example when the list has no
            // children.
            centerView?.let { listView.getChildAdapterPosition(it) } ?: -1
        }

        // No item is centred, so the category strip keeps its current selection.
        if (mFirstVisibleItemPosition == -1) {
            return
        }

        // Assumes the adapter position indexes the adapter's data list directly.
        val centerId = panel.gfxDataItemAdapter.getData()[mFirstVisibleItemPosition].gfxCategoryId
        // Find the parent category chip in the horizontal category strip
        val position = panel.gfxCategoryAdapter.gfxCategories.indexOfFirst { gfxCategory ->
            gfxCategory.id == centerId
        }
        // Until the initial scroll completes, scroll events leave the chip selection and strip
        // position unchanged.
        if (panel.isInitialScrollCompleted) {
            panel.gfxCategoryAdapter
                .updateSelectedFilterCategory(centerId, position)
            panel.binding.categories
                .scrollToCenter(position)
        }
    }
}
