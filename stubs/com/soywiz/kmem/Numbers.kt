// Stands in for KorGE/korlibs 3.x (kmem): number alignment and array helpers.
package com.soywiz.kmem

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

fun Double.isAlmostZero(): Boolean = abs(this) <= 1e-19
fun Float.isAlmostZero(): Boolean = abs(this) <= 1e-19f
fun Int.isEven(): Boolean = this % 2 == 0
fun Int.isOdd(): Boolean = this % 2 != 0

/** The smallest multiple of [align] that is at least this value. */
fun Double.nextAlignedTo(align: Double): Double = if (isAlignedTo(align)) this else ceil(this / align) * align
/** The largest multiple of [align] that is at most this value. */
fun Double.prevAlignedTo(align: Double): Double = if (isAlignedTo(align)) this else floor(this / align) * align
fun Double.isAlignedTo(align: Double): Boolean = align == 0.0 || (this % align) == 0.0

fun Int.nextAlignedTo(align: Int): Int = if (isAlignedTo(align)) this else ((this / align) + 1) * align
fun Int.prevAlignedTo(align: Int): Int = if (isAlignedTo(align)) this else nextAlignedTo(align) - align
fun Int.isAlignedTo(align: Int): Boolean = align == 0 || (this % align) == 0

fun <T> arraycopy(src: Array<T>, srcPos: Int, dst: Array<T>, dstPos: Int, size: Int) = src.copyInto(dst, dstPos, srcPos, srcPos + size)
fun arraycopy(src: IntArray, srcPos: Int, dst: IntArray, dstPos: Int, size: Int) = src.copyInto(dst, dstPos, srcPos, srcPos + size)
fun arraycopy(src: ShortArray, srcPos: Int, dst: ShortArray, dstPos: Int, size: Int) = src.copyInto(dst, dstPos, srcPos, srcPos + size)
fun arraycopy(src: FloatArray, srcPos: Int, dst: FloatArray, dstPos: Int, size: Int) = src.copyInto(dst, dstPos, srcPos, srcPos + size)
fun arraycopy(src: DoubleArray, srcPos: Int, dst: DoubleArray, dstPos: Int, size: Int) = src.copyInto(dst, dstPos, srcPos, srcPos + size)
fun arraycopy(src: ByteArray, srcPos: Int, dst: ByteArray, dstPos: Int, size: Int) = src.copyInto(dst, dstPos, srcPos, srcPos + size)
