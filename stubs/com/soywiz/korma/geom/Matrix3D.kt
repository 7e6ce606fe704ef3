// Stands in for KorGE/korlibs 3.x (korma): Matrix3D, a 4x4 column-major matrix, with scale and
// translate (used to transform texture coordinates).
package com.soywiz.korma.geom

/**
 * Values are stored column by column, so the x translation sits at data[12]. translate and scale
 * multiply on the right, so they act before what the matrix already holds.
 */
class Matrix3D {
    val data = FloatArray(16).also { identity(it) }

    fun identity(): Matrix3D = apply { identity(data) }

    fun copyFrom(that: Matrix3D): Matrix3D = apply { that.data.copyInto(data) }

    /** This matrix set to the 2D affine [m] (in the x/y plane). */
    fun copyFrom(m: Matrix): Matrix3D = identity().apply {
        data[0] = m.a.toFloat(); data[1] = m.b.toFloat(); data[4] = m.c.toFloat(); data[5] = m.d.toFloat()
        data[12] = m.tx.toFloat(); data[13] = m.ty.toFloat()
    }

    /** Sets the 16 values from [values] at [offset], column by column. */
    fun setColumns4x4(values: FloatArray, offset: Int): Matrix3D = apply { values.copyInto(data, 0, offset, offset + 16) }

    /** this = this * other */
    fun multiply(other: Matrix3D): Matrix3D = apply {
        val out = FloatArray(16)
        for (col in 0 until 4) for (row in 0 until 4) {
            var sum = 0f
            for (k in 0 until 4) sum += data[k * 4 + row] * other.data[col * 4 + k]
            out[col * 4 + row] = sum
        }
        out.copyInto(data)
    }

    fun setToTranslation(x: Float, y: Float, z: Float) = identity().apply { data[12] = x; data[13] = y; data[14] = z }
    fun setToScale(x: Float, y: Float, z: Float) = identity().apply { data[0] = x; data[5] = y; data[10] = z }

    /** Applies the matrix to the point (x, y, 0, 1). */
    fun transform(x: Float, y: Float): Pair<Float, Float> =
        (data[0] * x + data[4] * y + data[12]) to (data[1] * x + data[5] * y + data[13])

    override fun toString() = "Matrix3D(${data.joinToString()})"

    private companion object {
        fun identity(data: FloatArray) {
            data.fill(0f)
            data[0] = 1f; data[5] = 1f; data[10] = 1f; data[15] = 1f
        }
    }
}

fun Matrix3D.translate(x: Float, y: Float, z: Float = 0f): Matrix3D = multiply(Matrix3D().setToTranslation(x, y, z))
fun Matrix3D.translate(x: Double, y: Double, z: Double = 0.0): Matrix3D = translate(x.toFloat(), y.toFloat(), z.toFloat())
fun Matrix3D.scale(x: Float, y: Float, z: Float = 1f): Matrix3D = multiply(Matrix3D().setToScale(x, y, z))
fun Matrix3D.scale(x: Double, y: Double, z: Double = 1.0): Matrix3D = scale(x.toFloat(), y.toFloat(), z.toFloat())
