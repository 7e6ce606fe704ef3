// Stands in for KorGE/korlibs 3.x (korim.paint): fills and strokes (colours, gradients).
package com.soywiz.korim.paint

import com.soywiz.korim.color.RGBA
import com.soywiz.korma.geom.vector.LineCap
import com.soywiz.korma.geom.vector.LineJoin
import com.soywiz.korma.geom.vector.LineScaleMode

interface Paint

@JvmInline
value class ColorPaint(val color: RGBA) : Paint

object NonePaint : Paint

enum class GradientKind { LINEAR, RADIAL, SWEEP }

class GradientPaint(
    val kind: GradientKind,
    val x0: Double, val y0: Double, val r0: Double,
    val x1: Double, val y1: Double, val r1: Double,
) : Paint {
    val stops = mutableListOf<Pair<Double, RGBA>>()
    fun add(ratio: Double, color: RGBA): GradientPaint = apply { stops.add(ratio to color) }
}

data class Stroke(
    val paint: Paint,
    val thickness: Double = 1.0,
    val scaleMode: LineScaleMode = LineScaleMode.NORMAL,
    val join: LineJoin = LineJoin.MITER,
    val cap: LineCap = LineCap.BUTT,
) {
    constructor(color: RGBA, thickness: Double = 1.0) : this(ColorPaint(color), thickness)
}
