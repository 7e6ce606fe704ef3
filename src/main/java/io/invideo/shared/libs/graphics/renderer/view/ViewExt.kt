/*
 * Maps a point from this view's local space into another view's local space by going through
 * global space: localToGlobalX/Y first, then the target's globalToLocalX/Y. Each axis function
 * recomputes both global coordinates.
 */
package io.invideo.shared.libs.graphics.renderer.view

import com.soywiz.korge.view.View
import com.soywiz.korma.geom.IPoint
import com.soywiz.korma.geom.Point

fun View.localToOtherViewSpaceX(x: Double, y: Double, targetSpace: View): Double =
    targetSpace.globalToLocalX(this.localToGlobalX(x, y), this.localToGlobalY(x, y))

fun View.localToOtherViewSpaceY(x: Double, y: Double, targetSpace: View): Double =
    targetSpace.globalToLocalY(this.localToGlobalX(x, y), this.localToGlobalY(x, y))

/**
 * Writes the result into out and returns it, so passing a reused Point avoids allocating one per
 * call.
 */
fun View.localToOtherViewSpace(x: Double, y: Double, targetSpace: View, out: Point = Point()): IPoint =
    out.setTo(
        localToOtherViewSpaceX(x, y, targetSpace),
        localToOtherViewSpaceY(x, y, targetSpace)
    )

fun View.localToOtherViewSpace(pos: IPoint, targetSpace: View, out: Point = Point()): IPoint {
    return localToOtherViewSpace(pos.x, pos.y, targetSpace, out)
}
