/*
 * Builds and decorates Korge V2 tweens for node animations: get creates a tween bound to a
 * property, and the extension functions return changed copies that reshape progress, make the
 * range relative to the current value, set timing or pin a default. Interpolator wrappers nest,
 * each capturing the one before, so the order in which calls are chained decides which transform
 * runs first.
 */
package io.invideo.shared.libs.graphics.renderer.mapper

import com.soywiz.klock.TimeSpan
import com.soywiz.korge.tween.V2
import com.soywiz.korge.tween.interpolateAny
import com.soywiz.korim.color.RGBA
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.degrees
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.graphics.rendernode.animation.Prop
import io.invideo.shared.libs.graphics.rendernode.animation.TimingFunction
import io.invideo.shared.libs.graphics.rendernode.animation.Value
import kotlin.reflect.KMutableProperty0
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * The tween of [property] from [start] to [end], each converted to the property's type: angles are
 * in degrees, colours are packed RGBA values.
 */
@Suppress("UNCHECKED_CAST")
fun get(property: KMutableProperty0<*>, start: Number, end: Number): V2<Comparable<*>> {
    // The target type comes from the property's current value, so a property holding null falls to
    // the Double branch.
    fun convert(value: Number): Comparable<*> = when (property.get()) {
        is Angle -> value.toDouble().degrees
        is RGBA -> RGBA(value.toInt())
        is Float -> value.toFloat()
        is Int -> value.toInt()
        else -> value.toDouble()
    }
    // The cast erases the property type so one V2 type covers every branch; interpolateAny handles
    // the differing value types at run time.
    return V2(property as KMutableProperty0<Comparable<*>>, convert(start), convert(end), ::interpolateAny, includeStart = false)
}

fun <V> V2<V>.includeStart(includeStart: Boolean): V2<V> = copy(includeStart = includeStart)

/** The tween with its progress shaped by [timingFunction]. */
fun <V> V2<V>.timingFunction(timingFunction: TimingFunction): V2<V> {
    // Maps linear progress in 0..1 to shaped progress; Curves gets the identity, so it runs
    // linearly here.
    val shape: (Double) -> Double = when (timingFunction) {
        is TimingFunction.Ease -> timingFunction.easing.toKorgeEasing()::invoke
        is TimingFunction.Custom -> timingFunction.interpolator
        is TimingFunction.Bezier.Quad -> { t -> quadBezier(t, timingFunction.cp) }
        is TimingFunction.Bezier.Cubic -> { t -> cubicBezier(t, timingFunction.cp1, timingFunction.cp2) }
        is TimingFunction.Curves -> { t -> t }
    }
    // Captured before copy so the new lambda calls the old interpolator rather than itself;
    // applying timingFunction twice shapes the ratio twice.
    val base = interpolator
    return copy(interpolator = { ratio, l, r -> base(shape(ratio), l, r) })
}

/** y of the quadratic curve (0,0) - [cp] - (1,1) where its x is [t]. */
private fun quadBezier(t: Double, cp: Point): Double {
    // Finds the curve parameter whose x equals t, then evaluates y there; with cp = (0.5, 0.5) the
    // curve reduces to the line y = x.
    val s = solveX(t) { u -> 2 * (1 - u) * u * cp.x + u * u }
    return 2 * (1 - s) * s * cp.y + s * s
}

/** y of the cubic curve (0,0) - [cp1] - [cp2] - (1,1) where its x is [t]. */
private fun cubicBezier(t: Double, cp1: Point, cp2: Point): Double {
    // Same two steps with the cubic Bernstein terms; the end points (0,0) and (1,1) contribute
    // only the u cubed term.
    val s = solveX(t) { u -> 3 * (1 - u) * (1 - u) * u * cp1.x + 3 * (1 - u) * u * u * cp2.x + u * u * u }
    return 3 * (1 - s) * (1 - s) * s * cp1.y + 3 * (1 - s) * s * s * cp2.y + s * s * s
}

/** The curve parameter whose x is [x] (bisection; x grows with the parameter). */
private inline fun solveX(x: Double, curveX: (Double) -> Double): Double {
    // Bisection needs curveX to rise on 0..1, which holds while the control points' x stays within
    // 0..1; an x below 0 or above 1 gives a parameter at the near end.
    var low = 0.0
    var high = 1.0
    // 32 halvings shrink the interval to 2^-32 of its width.
    repeat(32) {
        val mid = (low + high) / 2
        if (curveX(mid) < x) low = mid else high = mid
    }
    return (low + high) / 2
}

/**
 * For a [Value.Relative] node property the tween runs from the property's value when it starts to
 * that value moved by the delta (or, inverted, from the moved value back to it). Other values keep
 * their range.
 */
fun <V> V2<V>.appendDelta(value: Value, property: Prop<*>, canvasSize: Size): V2<V> {
    // Only relative values on node properties change; absolute values and shader properties get
    // the same tween back.
    if (value !is Value.Relative || property !is NodeProperty) return this
    val base = interpolator
    // Ignores the tween's stored end points and derives the other end from current, with
    // canvasSize, each time the interpolator runs; the captured base keeps any timing shaping
    // applied earlier.
    return copy(interpolator = { ratio, current, _ ->
        if (value.isInverted) base(ratio, property.calculateStartValue(current, value.delta, canvasSize), current)
        else base(ratio, current, property.calculateEndValue(current, value.delta, canvasSize))
    })
}

/**
 * Converts through milliseconds as a Double, so sub-millisecond parts are kept.
 */
fun <V> V2<V>.time(startTime: Duration, duration: Duration): V2<V> = copy(
    startTime = TimeSpan(startTime.toDouble(DurationUnit.MILLISECONDS)),
    duration = TimeSpan(duration.toDouble(DurationUnit.MILLISECONDS)),
)

/**
 * A tween that holds the property at the value it has now, from time 0: applied before the node's
 * animations each frame, so they start from the bound value.
 */
@Suppress("UNCHECKED_CAST")
val KMutableProperty0<*>.withDefaultValue: V2<Any?>
    get() {
        // Read once, when the tween is built; the interpolator always returns this initial value,
        // so later changes to the property are not what it holds.
        val value = get()
        return V2(this as KMutableProperty0<Any?>, value, value, { _, initial, _ -> initial }, includeStart = true, startTime = TimeSpan.ZERO, duration = TimeSpan.ZERO)
    }
