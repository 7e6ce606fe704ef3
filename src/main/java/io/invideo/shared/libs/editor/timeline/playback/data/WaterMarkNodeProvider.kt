/*
 * Builds the watermark overlay node from a canvas size and watermark metadata. Each setter
 * rebuilds the cached node only when its value actually changes. Reading visualNode never rebuilds
 * anything. It stays null until both inputs are non-null, and the two may be set in either order.
 */
package io.invideo.shared.libs.editor.timeline.playback.data

import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.math.min

/**
 * Every node this provider builds carries this same identifier.
 */
const val WATERMARK_NODE_ID = "WATERMARK"

class WaterMarkNodeProvider {
    private companion object {
        const val WM_WIDTH_TO_SIZE_RATIO = 0.18
        const val RIGHT_PADDING_RATIO = 0.08
        const val BOTTOM_PADDING_RATIO = 0.08
    }

    /**
     * Assigning an equal value keeps the current node; assigning null clears it.
     */
    var canvasSize: Size? = null
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var waterMarkMetaData: WaterMarkMetaData? = null
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    private var wmVisualNode: VisualNode? = null

    val visualNode: VisualNode? get() = wmVisualNode

    private fun invalidate(
    ) {
        // Cleared first so a null input leaves visualNode null instead of a stale node.
        wmVisualNode = null
        // Local copies let the null checks smart-cast the mutable properties.
        val canvasSize = canvasSize
        val wmMetaData = waterMarkMetaData
        if (wmMetaData == null) return
        if (canvasSize == null) return

        wmVisualNode = createWMNode(canvasSize = canvasSize, wMMetaData = wmMetaData)
    }

    // Places the watermark in the bottom-right corner, sized relative to the canvas's shorter side.
    private fun createWMNode(
        canvasSize: Size,
        wMMetaData: WaterMarkMetaData,
    ): VisualNode {
        val width = canvasSize.width
        val height = canvasSize.height
        val minWidth = min(width, height)
        // E.g. a 1920x1080 canvas gives minWidth 1080 and width1 194.4; metadata 400x100 keeps its
        // aspect ratio, so height1 is 48.6.
        val width1 = minWidth * WM_WIDTH_TO_SIZE_RATIO
        val height1 = (width1 / wMMetaData.width) * wMMetaData.height
        val image = Node.Image(
            ResourcePath.Local(wMMetaData.localFilePath),
            Size(width1, height1),
            FitTypes.FIT_SHOW_ALL,
        )
        // With those numbers the point is (1920 - 86.4 - 97.2, 1080 - 86.4 - 24.3) = (1736.4,
        // 969.3); both paddings derive from minWidth, so they are equal in pixels.
        return VisualNode(
            Identifier.from(WATERMARK_NODE_ID),
            image,
            Properties(
                Point(
                    width - (minWidth * RIGHT_PADDING_RATIO) - (width1 / 2.0),
                    height - (minWidth * BOTTOM_PADDING_RATIO) - (height1 / 2.0),
                ),
            ),
        )
    }
}
