/*
 * Builds snapping items on Double positions, measuring distance as the absolute difference so
 * StaticSnapping1D can compare it with its threshold.
 */
package io.invideo.shared.libs.snapping

import kotlin.math.abs

class DoubleItemBuilder : ItemBuilder<Double> {
    override fun createItem(pos: Double): Item<Double> {
        return DoubleItem(pos)
    }

    class DoubleItem(pos: Double) : Item<Double>(pos) {
        override fun distance(pos: Double): Double {
            return abs(pos - this.pos)
        }
    }
}
