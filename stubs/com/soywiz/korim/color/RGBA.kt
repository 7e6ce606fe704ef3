// Stands in for KorGE/korlibs 3.x (korim): com.soywiz.korim.color.RGBA, a colour packed in one Int
// as 0xAABBGGRR (red in the lowest byte), the way korim packs it.
package com.soywiz.korim.color

import com.soywiz.korma.geom.Vector3D

@JvmInline
value class RGBA(val value: Int) : Comparable<RGBA> {
    val r: Int get() = value and 0xFF
    val g: Int get() = (value ushr 8) and 0xFF
    val b: Int get() = (value ushr 16) and 0xFF
    val a: Int get() = (value ushr 24) and 0xFF

    val rf: Float get() = r / 255f
    val gf: Float get() = g / 255f
    val bf: Float get() = b / 255f
    val af: Float get() = a / 255f

    val hexStringNoAlpha: String get() = "#%02x%02x%02x".format(r, g, b)

    fun withA(a: Int): RGBA = RGBA(r, g, b, a)
    fun withAf(af: Float): RGBA = withA((af * 255).toInt())
    fun withAd(ad: Double): RGBA = withA((ad * 255).toInt())

    override fun compareTo(other: RGBA): Int = value.compareTo(other.value)

    /**
     * This prints the channels as decimal numbers; korim's RGBA prints its hex string instead.
     */
    override fun toString(): String = "RGBA($r, $g, $b, $a)"

    companion object {
        operator fun invoke(r: Int, g: Int, b: Int): RGBA = invoke(r, g, b, 0xFF)

        /** [color] with its alpha multiplied by [alpha]. */
        fun concatAd(color: RGBA, alpha: Double): RGBA = color.withA((color.a * alpha).toInt().coerceIn(0, 255))

        operator fun invoke(r: Int, g: Int, b: Int, a: Int): RGBA = RGBA(
            r.coerceIn(0, 0xFF) or (g.coerceIn(0, 0xFF) shl 8) or
                (b.coerceIn(0, 0xFF) shl 16) or (a.coerceIn(0, 0xFF) shl 24)
        )
    }
}

/** The colour as a 4-component vector of floats in 0..1: x=r, y=g, z=b, w=a. */
fun RGBA.toVector3D(out: Vector3D = Vector3D()): Vector3D = out.setTo(rf, gf, bf, af)
