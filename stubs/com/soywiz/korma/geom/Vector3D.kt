// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.Vector3D, a mutable 4-float vector.
package com.soywiz.korma.geom

/**
 * w defaults to 1, as for a point.
 */
class Vector3D(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f, var w: Float = 1f) {
    fun setTo(x: Float, y: Float, z: Float, w: Float): Vector3D {
        this.x = x
        this.y = y
        this.z = z
        this.w = w
        return this
    }

    override fun toString(): String = "Vector3D($x, $y, $z, $w)"
}
