/*
 * Sets vertical spacing for the layer list so the base layer's center lands at the middle of the
 * panel when the layers fit. Every item except the last gets space below it. The first item's top
 * inset and the last item's bottom inset are computed from dimension resources and the adapter's
 * base layer index. When the stack is too tall, both fall back to the timestamp layer height.
 */
package io.invideo.muses.androidInVideo.feature.timeline.itemDecorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayersPanelAdapter
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerPanelRecyclerView

class LayerPanelItemDecoration(val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        if (position == 0) {
            outRect.top = getFirstItemTopOffset(parent)
        }

        // With no adapter this is -1, so every position gets the plain space.
        val lastItemIndex = (parent.adapter?.itemCount ?: 0) - 1

        if (position != lastItemIndex) {
            outRect.bottom = space
        } else {
            outRect.bottom = getLastItemBottomOffset(parent, lastItemIndex)
        }
    }

    private fun getLastItemBottomOffset(parent: RecyclerView, lastItemIndex: Int): Int {
        val parentHeight = parent.height

        val audioLayerHeight = parent.context.resources.getDimensionPixelSize(R.dimen.frame_height_audio_layer)
        val baseLayerHeight = parent.context.resources.getDimensionPixelSize(R.dimen.frame_height_base_layer)
        val timestampLayerHeight = parent.context.resources.getDimensionPixelSize(R.dimen.frame_height_timestamp_layer)

        // Requires the list to be a LayerPanelRecyclerView backed by a LayersPanelAdapter;
        // otherwise the casts throw.
        val adapter = (parent as LayerPanelRecyclerView).getAdapter() as LayersPanelAdapter
        val layersAfterBaseLayer = lastItemIndex - adapter.getBaseLayerIndex()
        // Layers after the base layer are each measured as audio-layer height plus space.
        val baseLayerCenterDistanceToNextItem = (audioLayerHeight + space) * layersAfterBaseLayer
        val halfBaseLayerHeight = baseLayerHeight / 2
        val halfParentHeight = parentHeight / 2

        return if (baseLayerCenterDistanceToNextItem + halfBaseLayerHeight < (halfParentHeight - timestampLayerHeight)) {
            halfParentHeight - halfBaseLayerHeight - baseLayerCenterDistanceToNextItem
        } else {
            timestampLayerHeight
        }
    }

    private fun getFirstItemTopOffset(parent: RecyclerView): Int {
        val parentHeight = parent.height

        val textLayerHeight = parent.context.resources.getDimensionPixelSize(R.dimen.frame_height_text_layer)
        val baseLayerHeight = parent.context.resources.getDimensionPixelSize(R.dimen.frame_height_base_layer)
        val timestampLayerHeight = parent.context.resources.getDimensionPixelSize(R.dimen.frame_height_timestamp_layer)

        val adapter = (parent as LayerPanelRecyclerView).getAdapter() as LayersPanelAdapter
        val layersBetweenFirstItemAndBaseLayer = adapter.getBaseLayerIndex()
        val firstItemCenterDistanceToBaseLayer = (textLayerHeight + space) * layersBetweenFirstItemAndBaseLayer
        val halfBaseLayerHeight = baseLayerHeight / 2
        val halfParentHeight = parentHeight / 2

        // Example: parent 1000 px, text layer 40, space 10, base index 2, base layer 80, timestamp
        // 30. The distance is 100, and 100 + 40 < 500 - 30, so the top inset is 500 - 40 - 100 =
        // 360.
        return if (firstItemCenterDistanceToBaseLayer + halfBaseLayerHeight < (halfParentHeight - timestampLayerHeight)) {
            halfParentHeight - halfBaseLayerHeight - firstItemCenterDistanceToBaseLayer
        } else {
            timestampLayerHeight
        }
    }
}
