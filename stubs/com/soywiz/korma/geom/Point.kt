// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.IPoint / Point, a mutable 2D point.
package com.soywiz.korma.geom

interface IPoint {
    val x: Double
    val y: Double
}

data class Point(override var x: Double = 0.0, override var y: Double = 0.0) : IPoint {
    fun setTo(x: Double, y: Double): Point {
        this.x = x
        this.y = y
        return this
    }
}
