// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.Matrix, a mutable 2D affine matrix
//   | a c tx |
//   | b d ty |
// with its decomposition into a Transform.
package com.soywiz.korma.geom

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Matrix maps (x, y) to (a*x + c*y + tx, b*x + d*y + ty), and multiply(l, r) applies l first.
 * Transform splits a matrix back into position, scale and either a single rotation or two skews,
 * the rotation being chosen when the two skew angles cancel out.
 */
data class Matrix(
    var a: Double = 1.0,
    var b: Double = 0.0,
    var c: Double = 0.0,
    var d: Double = 1.0,
    var tx: Double = 0.0,
    var ty: Double = 0.0,
) {
    fun setTo(a: Double, b: Double, c: Double, d: Double, tx: Double, ty: Double): Matrix {
        this.a = a
        this.b = b
        this.c = c
        this.d = d
        this.tx = tx
        this.ty = ty
        return this
    }

    fun setTransform(
        x: Double,
        y: Double,
        scaleX: Double,
        scaleY: Double,
        rotation: Angle,
        skewX: Angle,
        skewY: Angle,
    ): Matrix {
        if (skewX.ratio == 0.0 && skewY.ratio == 0.0) {
            if (rotation.ratio == 0.0) return setTo(scaleX, 0.0, 0.0, scaleY, x, y)
            val cos = cos(rotation.radians)
            val sin = sin(rotation.radians)
            return setTo(cos * scaleX, sin * scaleX, -sin * scaleY, cos * scaleY, x, y)
        }
        return setTo(
            cos(rotation.radians + skewY.radians) * scaleX,
            sin(rotation.radians + skewY.radians) * scaleX,
            -sin(rotation.radians - skewX.radians) * scaleY,
            cos(rotation.radians - skewX.radians) * scaleY,
            x,
            y,
        )
    }

    /** Sets this to [l] followed by [r]: transforming by the result is transforming by l, then by r. */
    fun multiply(l: Matrix, r: Matrix): Matrix = setTo(
        l.a * r.a + l.b * r.c,
        l.a * r.b + l.b * r.d,
        l.c * r.a + l.d * r.c,
        l.c * r.b + l.d * r.d,
        l.tx * r.a + l.ty * r.c + r.tx,
        l.tx * r.b + l.ty * r.d + r.ty,
    )

    /** Sets this to the inverse of [m]. */
    fun invert(m: Matrix = this): Matrix {
        val det = m.a * m.d - m.b * m.c
        return setTo(
            m.d / det,
            -m.b / det,
            -m.c / det,
            m.a / det,
            (m.c * m.ty - m.d * m.tx) / det,
            (m.b * m.tx - m.a * m.ty) / det,
        )
    }

    fun inverted(out: Matrix = Matrix()): Matrix = out.invert(this)

    fun identity(): Matrix = setTo(1.0, 0.0, 0.0, 1.0, 0.0, 0.0)

    /** Moves the result of this transform by (dx, dy). */
    fun translate(dx: Double, dy: Double): Matrix = apply { tx += dx; ty += dy }

    /** Moves by (dx, dy) before this transform. */
    fun pretranslate(dx: Double, dy: Double): Matrix = apply { tx += a * dx + c * dy; ty += b * dx + d * dy }

    /** Scales the result of this transform by (sx, sy). */
    fun scale(sx: Double, sy: Double = sx): Matrix = setTo(a * sx, b * sy, c * sx, d * sy, tx * sx, ty * sy)

    /** Scales by (sx, sy) before this transform. */
    fun prescale(sx: Double, sy: Double = sx): Matrix = setTo(a * sx, b * sx, c * sy, d * sy, tx, ty)

    operator fun times(that: Matrix): Matrix = Matrix().multiply(this, that)

    fun transformX(px: Double, py: Double): Double = a * px + c * py + tx
    fun transformY(px: Double, py: Double): Double = b * px + d * py + ty

    fun transform(p: IPoint, out: Point = Point()): Point =
        out.setTo(transformX(p.x, p.y), transformY(p.x, p.y))

    fun toTransform(out: Transform = Transform()): Transform = out.setMatrix(this)

    data class Transform(
        var x: Double = 0.0,
        var y: Double = 0.0,
        var scaleX: Double = 1.0,
        var scaleY: Double = 1.0,
        var skewX: Angle = Angle.fromRatio(0.0),
        var skewY: Angle = Angle.fromRatio(0.0),
        var rotation: Angle = Angle.fromRatio(0.0),
    ) {
        fun setMatrix(matrix: Matrix): Transform {
            val skewXRadians = -atan2(-matrix.c, matrix.d)
            val skewYRadians = atan2(matrix.b, matrix.a)
            val delta = abs(skewXRadians + skewYRadians)
            if (delta < EPSILON || abs(PI * 2 - delta) < EPSILON) {
                rotation = Angle.fromRadians(skewYRadians)
                skewX = Angle.fromRatio(0.0)
                skewY = Angle.fromRatio(0.0)
            } else {
                rotation = Angle.fromRatio(0.0)
                skewX = Angle.fromRadians(skewXRadians)
                skewY = Angle.fromRadians(skewYRadians)
            }
            scaleX = hypot(matrix.a, matrix.b)
            scaleY = hypot(matrix.c, matrix.d)
            x = matrix.tx
            y = matrix.ty
            return this
        }

        private companion object {
            const val EPSILON = 0.00001
        }
    }
}

fun Matrix.copyFrom(that: Matrix): Matrix = setTo(that.a, that.b, that.c, that.d, that.tx, that.ty)
