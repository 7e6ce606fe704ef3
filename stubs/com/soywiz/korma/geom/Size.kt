// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.Size, a mutable width and height.
package com.soywiz.korma.geom

/**
 * setTo changes this Size in place and returns it.
 */
data class Size(var width: Double = 0.0, var height: Double = 0.0) {
    constructor(width: Int, height: Int) : this(width.toDouble(), height.toDouble())

    fun setTo(width: Double, height: Double): Size {
        this.width = width
        this.height = height
        return this
    }
}
