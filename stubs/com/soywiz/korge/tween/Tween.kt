// Stands in for KorGE/korlibs 3.x (korge.tween): V2, the tween of one property from an initial to
// an end value, set by ratio.
package com.soywiz.korge.tween

import com.soywiz.klock.TimeSpan
import com.soywiz.korim.color.RGBA
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.interpolation.Easing
import kotlin.reflect.KMutableProperty0

data class V2<V>(
    val key: KMutableProperty0<V>,
    var initial: V,
    val end: V,
    val interpolator: (Double, V, V) -> V,
    val includeStart: Boolean,
    val startTime: TimeSpan = TimeSpan.NIL,
    val duration: TimeSpan = TimeSpan.NIL,
) {
    /** Takes the property's current value as the start when none was given. */
    fun init() {
        if (!includeStart) initial = key.get()
    }

    fun set(ratio: Double) = key.set(interpolator(ratio, initial, end))

    override fun toString() = "V2(key=${key.name}, range=[$initial-$end], startTime=$startTime, duration=$duration)"
}

@Suppress("UNCHECKED_CAST")
fun <V> interpolateAny(ratio: Double, l: V, r: V): V = when (l) {
    is Double -> (l + (r as Double - l) * ratio) as V
    is Float -> (l + (r as Float - l) * ratio.toFloat()) as V
    is Int -> (l + ((r as Int - l) * ratio).toInt()) as V
    is Long -> (l + ((r as Long - l) * ratio).toLong()) as V
    is Angle -> Angle.fromRatio(l.ratio + ((r as Angle).ratio - l.ratio) * ratio) as V
    is RGBA -> {
        val right = r as RGBA
        RGBA(
            (l.r + (right.r - l.r) * ratio).toInt(), (l.g + (right.g - l.g) * ratio).toInt(),
            (l.b + (right.b - l.b) * ratio).toInt(), (l.a + (right.a - l.a) * ratio).toInt(),
        ) as V
    }
    else -> if (ratio < 1.0) l else r
}

operator fun <V> KMutableProperty0<V>.get(end: V) = V2(this, this.get(), end, ::interpolateAny, includeStart = false)
operator fun <V> KMutableProperty0<V>.get(initial: V, end: V) = V2(this, initial, end, ::interpolateAny, includeStart = true)

/** The tween with its ratio eased by [easing]. */
fun <V> V2<V>.easing(easing: Easing): V2<V> = copy(interpolator = { ratio, l, r -> interpolator(easing(ratio), l, r) })

fun <V> V2<V>.delay(startTime: TimeSpan): V2<V> = copy(startTime = startTime)
fun <V> V2<V>.duration(duration: TimeSpan): V2<V> = copy(duration = duration)
