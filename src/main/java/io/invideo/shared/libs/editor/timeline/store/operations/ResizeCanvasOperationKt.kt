/*
 * Builds korma matrices that fit one size into another and applies such a matrix to a clip.
 * computeTransform turns a fit type into a scale-and-centre matrix, and applyTransformOnClip moves
 * a clip's position through the matrix and multiplies its scale by the matrix's scale.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import com.soywiz.korma.geom.Matrix
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.ScaleMode
import com.soywiz.korma.geom.degrees
import com.soywiz.korma.geom.Size as KormaSize

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy
import io.invideo.shared.libs.graphics.rendernode.Point as RenderPoint

fun Size.toKormaSize() = KormaSize(this.width, this.height)

// Scales src into dest according to the fit type and centres the result in dest.
internal fun Matrix.computeTransform(
    src: KormaSize, dest: KormaSize, fitType: FitTypes = FitTypes.FIT_SHOW_ALL
): Matrix {
    // ScaleMode writes the fitted size into this object instead of returning it.
    val transformedSize = KormaSize()
    // Fit types not listed here fall back to show-all.
    when (fitType) {
        FitTypes.FIT_BOX -> ScaleMode.EXACT(src, dest, transformedSize)
        FitTypes.FIT_SHOW_ALL -> ScaleMode.SHOW_ALL(src, dest, transformedSize)
        FitTypes.FIT_CROP -> ScaleMode.COVER(src, dest, transformedSize)
        FitTypes.FIT_NOSCALE -> ScaleMode.NO_SCALE(src, dest, transformedSize)
        else -> ScaleMode.SHOW_ALL(src, dest, transformedSize)
    }
    // Scale is the fitted size over the source size, so a zero source side divides by zero. For
    // example, src 1000x500 into dest 500x500 with show-all fits to 500x250, giving scale 0.5 and
    // 0.5.
    val scaleX = transformedSize.width / src.width
    val scaleY = transformedSize.height / src.height
    // The offset centres the fitted box; in that example tx is 0 and ty is (500-250)/2 = 125.
    val tx = (dest.width - (src.width * scaleX)) / 2
    val ty = (dest.height - (src.height * scaleY)) / 2
    return this.setTransform(tx, ty, scaleX, scaleY)
}

private fun Matrix.setTransform(
    tx: Double,
    ty: Double,
    scaleX: Double,
    scaleY: Double,
): Matrix {
    // This resolves to Matrix's own seven-argument setTransform, with rotation and both skews set
    // to zero, not to itself.
    return this.setTransform(
        tx,
        ty,
        scaleX,
        scaleY,
        0.0.degrees,
        0.0.degrees,
        0.0.degrees,
    )
}

internal fun Clip.applyTransformOnClip(relativeTransform: Matrix): Clip {
    // Clips without a visual render node are returned unchanged.
    val visualNode = this.renderNode as? VisualNode ?: return this
    val properties = visualNode.properties
    // The position goes through the full matrix, translation included.
    val updatedPoint = relativeTransform.transform(
        Point(
            x = properties.position.x,
            y = properties.position.y
        )
    )
    // Only the decomposed scale is used here, so the clip's rotation is left as it was.
    val newScale = relativeTransform.toTransform()
    return this.copy(
        renderNode = visualNode.copy(
            properties = properties.copy(
                position = RenderPoint(
                    x = updatedPoint.x,
                    y = updatedPoint.y
                ),
                scale = Scale(
                    x = properties.scale.x * newScale.scaleX,
                    y = properties.scale.y * newScale.scaleY
                )
            )
        )
    )

}
