/*
 * Refits a visual node to a canvas by fitting its size inside a target box with korma's SHOW_ALL
 * mode, which keeps aspect ratio. It then sets the node's position to half the canvas width and
 * height. Base media fits the whole canvas, while other media fits a box shrunk by REDUCING_SCALE.
 * Text leaves are only repositioned, and nodes without a known size are returned unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store

import com.soywiz.korma.geom.ScaleMode

import io.invideo.shared.libs.editor.timeline.store.operations.overrideMediaSize
import io.invideo.shared.libs.editor.timeline.store.operations.toKormaSize
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy
import io.invideo.shared.libs.graphics.rendernode.extensions.getSizeOrNull
import io.invideo.shared.libs.graphics.rendernode.times

private const val REDUCING_SCALE = 0.7

fun VisualNode.transformVisualNodeBaseMedia(canvasCurrentSize: Size) = run {
    val mediaSize = getSizeOrNull() ?: return@run this
    // The whole media fits inside the canvas with its aspect ratio kept, so 1920x1080 media on a
    // 1000x1000 canvas becomes 1000x562.5.
    val scaledDownMediaSize = ScaleMode.SHOW_ALL(
        mediaSize.toKormaSize(),
        canvasCurrentSize.toKormaSize(),
    )
    // For example, a 1000x500 canvas gives position (500, 250).
    val position = Point(x = canvasCurrentSize.width / 2, y = canvasCurrentSize.height / 2)

    val resizedMedia = overrideMediaSize(
        size = scaledDownMediaSize.run {
            Size(width, height)
        },
    )
    resizedMedia.copy(properties = resizedMedia.properties.copy(position = position))
}

fun VisualNode.transformVisualNodeNonBaseMedia(canvasCurrentSize: Size) = run {
    // Text leaves return before any size lookup, so their size stays untouched even when it is
    // known.
    if (this is VisualNode.Leaf<*> && node is Node.Text) {
        return@run this.copy(
            properties = this.properties.copy(
                position = Point(
                    x = canvasCurrentSize.width.div(2),
                    y = canvasCurrentSize.height.div(2),
                ),
            ),
        )
    }
    val mediaSize = getSizeOrNull() ?: return@run this
    // The target box is the canvas times 0.7, so a 1000x500 canvas gives a 700x350 box and 400x400
    // media becomes 350x350.
    val scaledDownMediaSize = ScaleMode.SHOW_ALL(
        mediaSize.toKormaSize(),
        (canvasCurrentSize * REDUCING_SCALE).toKormaSize(),
    )
    val position = Point(x = canvasCurrentSize.width / 2, y = canvasCurrentSize.height / 2)

    val resizedMedia = overrideMediaSize(
        size = scaledDownMediaSize.run {
            Size(width, height)
        },
    )

    resizedMedia.copy(properties = resizedMedia.properties.copy(position = position))
}
