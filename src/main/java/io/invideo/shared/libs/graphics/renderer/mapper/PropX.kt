/*
 * Links animation property enums to the KorGE view or shader-filter values they drive, and derives
 * an animation's start or end value from the current value and a delta. Node properties become
 * bound mutable property references, circle properties go to radius or fill, and shader properties
 * resolve to a filter uniform by key. The start and end calculators run the same per-property
 * rules on Double or Angle values through operateAsDouble, so Angle values are handled in degrees.
 */
package io.invideo.shared.libs.graphics.renderer.mapper

import com.soywiz.korge.view.Circle
import com.soywiz.korge.view.View
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.degrees
import io.invideo.shared.libs.graphics.renderer.effects.BaseShaderFilter
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.animation.CircleProperty
import io.invideo.shared.libs.graphics.rendernode.animation.CircleProperty.RADIUS
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty.ALPHA
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty.POS_X
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty.POS_Y
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty.ROTATION
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty.SKEW_X
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty.SKEW_Y
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty
import kotlin.reflect.KMutableProperty0

/**
 * Returns a reference bound to this view, so reading or writing it touches that view's x, scale,
 * alpha and so on directly.
 */
fun NodeProperty.toViewProperty(view: View): KMutableProperty0<*> =
    when (this) {
        POS_X -> view::x
        POS_Y -> view::y
        NodeProperty.SCALE_X -> view::scaleX
        NodeProperty.SCALE_Y -> view::scaleY
        ROTATION -> view::rotation
        SKEW_X -> view::skewX
        SKEW_Y -> view::skewY
        ALPHA -> view::alpha
    }

/**
 * COLOR maps to the circle's fill, so the returned reference is not always numeric.
 */
fun CircleProperty.toViewProperty(view: Circle): KMutableProperty0<*> =
    when (this) {
        RADIUS -> view::radius
        CircleProperty.COLOR -> view::fill
    }

/**
 * The uniform is looked up by the property's key on the given filter.
 */
fun ShaderProperty.toFilterProperty(filter: BaseShaderFilter) = filter.getUniform(key)

/**
 * Position deltas are fractions of the canvas, scale deltas are factors and the rest are added,
 * except ALPHA, which is subtracted; e.g. POS_X from 100 with delta 0.5 on a 1920 wide canvas ends
 * at 1060.
 */
fun <T> NodeProperty.calculateEndValue(initial: T, delta: Double, canvasSize: Size): T = when (initial) {
    is Double -> operateAsDouble(initial) { d ->
        when (this) {
            POS_X -> d + (delta * canvasSize.width)
            POS_Y -> d + (delta * canvasSize.height)
            NodeProperty.SCALE_X -> d * delta
            NodeProperty.SCALE_Y -> d * delta
            ROTATION -> d + delta
            SKEW_X -> d + delta
            SKEW_Y -> d + delta
            ALPHA -> d - delta
        }
    }
    is Angle -> operateAsDouble(initial) { d ->
        when (this) {
            POS_X -> d + (delta * canvasSize.width)
            POS_Y -> d + (delta * canvasSize.height)
            NodeProperty.SCALE_X -> d * delta
            NodeProperty.SCALE_Y -> d * delta
            ROTATION -> d + delta
            SKEW_X -> d + delta
            SKEW_Y -> d + delta
            ALPHA -> d - delta
        }
    }
    else -> throw IllegalStateException("Type $initial Not Supported")
}

/**
 * Inverts the end rules, so the initial value becomes where the animation finishes; e.g. POS_X 100
 * with delta 0.5 and width 1920 starts at -860, and SCALE_X 2 with delta 0.5 starts at 4.
 */
fun <T> NodeProperty.calculateStartValue(initial: T, delta: Double, canvasSize: Size): T = when (initial) {
    is Double -> operateAsDouble(initial) { d ->
        when (this) {
            POS_X -> d - (delta * canvasSize.width)
            POS_Y -> d - (delta * canvasSize.height)
            NodeProperty.SCALE_X -> d / delta
            NodeProperty.SCALE_Y -> d / delta
            ROTATION -> d - delta
            SKEW_X -> d - delta
            SKEW_Y -> d - delta
            // ALPHA subtracts delta here as it does in calculateEndValue.
            ALPHA -> d - delta
        }
    }
    is Angle -> operateAsDouble(initial) { d ->
        when (this) {
            POS_X -> d - (delta * canvasSize.width)
            POS_Y -> d - (delta * canvasSize.height)
            NodeProperty.SCALE_X -> d / delta
            NodeProperty.SCALE_Y -> d / delta
            ROTATION -> d - delta
            SKEW_X -> d - delta
            SKEW_Y -> d - delta
            ALPHA -> d - delta
        }
    }
    else -> throw IllegalStateException("Type $initial Not Supported")
}

// Ugly utility to workaround the fact that Korge use Angle instead of Double for some calculations
private fun <T> operateAsDouble(value: T, operation: (Double) -> Double): T {
    // The result keeps the input's type, Double in gives Double out and Angle in gives Angle out,
    // which is why the unchecked cast back to T holds.
    return when (value) {
        is Double -> operation(value)
        is Angle -> operation(value.degrees).degrees
        else -> throw IllegalStateException("Type $value Not Supported")
    } as T
}
