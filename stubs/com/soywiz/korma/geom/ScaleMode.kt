// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.ScaleMode, how an item's size is
// fitted into a container's size.
package com.soywiz.korma.geom

import kotlin.math.max
import kotlin.math.min

/** [transform] gets the component (0 = width, 1 = height), the item's and the container's sizes. */
class ScaleMode(
    private val transform: (c: Int, iw: Double, ih: Double, cw: Double, ch: Double) -> Double,
) {
    /**
     * Width and height are computed separately: for a 200x100 item in a 100x100 container,
     * SHOW_ALL scales by 0.5 to 100x50, and COVER scales by 1, keeping 200x100.
     */
    operator fun invoke(item: Size, container: Size, target: Size = Size()): Size = target.setTo(
        transform(0, item.width, item.height, container.width, container.height),
        transform(1, item.width, item.height, container.width, container.height),
    )

    companion object {
        /** Fills the container, keeping the aspect ratio (one side may overflow). */
        val COVER = ScaleMode { c, iw, ih, cw, ch ->
            val scale = max(cw / iw, ch / ih)
            if (c == 0) iw * scale else ih * scale
        }

        /** Fits inside the container, keeping the aspect ratio. */
        val SHOW_ALL = ScaleMode { c, iw, ih, cw, ch ->
            val scale = min(cw / iw, ch / ih)
            if (c == 0) iw * scale else ih * scale
        }

        /** Takes the container's size exactly. */
        val EXACT = ScaleMode { c, _, _, cw, ch -> if (c == 0) cw else ch }

        /** Stretches to the container's size. */
        val FILL = ScaleMode { c, _, _, cw, ch -> if (c == 0) cw else ch }

        /** Keeps the item's own size. */
        val NO_SCALE = ScaleMode { c, iw, ih, _, _ -> if (c == 0) iw else ih }
    }
}
