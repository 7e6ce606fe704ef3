// Stands in for KorGE/korlibs 3.x (korma.interpolation): Easing, a function from 0..1 to the eased
// ratio, with the standard curves.
package com.soywiz.korma.interpolation

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * Each curve maps progress in 0..1 to an eased ratio. combine fits one curve into each half of
 * that range, so EASE_IN_OUT(0.25) = 0.5 * EASE_IN(0.5) = 0.0625.
 */
fun interface Easing {
    operator fun invoke(it: Double): Double

    companion object {
        private const val BOUNCE_10 = 1.70158

        private fun combine(a: Easing, b: Easing) = Easing { if (it < 0.5) 0.5 * a(it * 2) else 0.5 * b((it - 0.5) * 2) + 0.5 }

        val LINEAR = Easing { it }
        val SMOOTH = Easing { it * it * (3 - 2 * it) }
        val EASE_IN = Easing { it * it * it }
        val EASE_OUT = Easing { val inv = it - 1.0; inv * inv * inv + 1 }
        val EASE_IN_OUT = combine(EASE_IN, EASE_OUT)
        val EASE_OUT_IN = combine(EASE_OUT, EASE_IN)
        val EASE_OUT_IN_OLD = EASE_OUT_IN
        val EASE_SINE = Easing { sin(it * PI / 2) }
        val EASE_IN_QUAD = Easing { it * it }
        val EASE_OUT_QUAD = Easing { -it * (it - 2) }
        val EASE_IN_OUT_QUAD = Easing { if (it < 0.5) 2 * it * it else -1 + (4 - 2 * it) * it }
        val EASE_IN_BACK = Easing { it.pow(2.0) * ((BOUNCE_10 + 1.0) * it - BOUNCE_10) }
        val EASE_OUT_BACK = Easing { val inv = it - 1.0; inv.pow(2.0) * ((BOUNCE_10 + 1.0) * inv + BOUNCE_10) + 1.0 }
        val EASE_IN_OUT_BACK = combine(EASE_IN_BACK, EASE_OUT_BACK)
        val EASE_OUT_IN_BACK = combine(EASE_OUT_BACK, EASE_IN_BACK)
        val EASE_IN_ELASTIC = Easing { if (it == 0.0 || it == 1.0) it else -(2.0.pow(10 * (it - 1))) * sin((it - 1.075) * (2 * PI) / 0.3) }
        val EASE_OUT_ELASTIC = Easing { if (it == 0.0 || it == 1.0) it else 2.0.pow(-10 * it) * sin((it - 0.075) * (2 * PI) / 0.3) + 1 }
        val EASE_IN_OUT_ELASTIC = combine(EASE_IN_ELASTIC, EASE_OUT_ELASTIC)
        val EASE_OUT_IN_ELASTIC = combine(EASE_OUT_ELASTIC, EASE_IN_ELASTIC)
        val EASE_OUT_BOUNCE = Easing { t ->
            val s = 7.5625
            val p = 2.75
            when {
                t < 1 / p -> s * t * t
                t < 2 / p -> { val t2 = t - 1.5 / p; s * t2 * t2 + 0.75 }
                t < 2.5 / p -> { val t2 = t - 2.25 / p; s * t2 * t2 + 0.9375 }
                else -> { val t2 = t - 2.625 / p; s * t2 * t2 + 0.984375 }
            }
        }
        val EASE_IN_BOUNCE = Easing { 1 - EASE_OUT_BOUNCE(1 - it) }
        val EASE_IN_OUT_BOUNCE = combine(EASE_IN_BOUNCE, EASE_OUT_BOUNCE)
        val EASE_OUT_IN_BOUNCE = combine(EASE_OUT_BOUNCE, EASE_IN_BOUNCE)
        val EASE_CLAMP_START = Easing { if (it <= 0.0) 0.0 else 1.0 }
        val EASE_CLAMP_END = Easing { if (it < 1.0) 0.0 else 1.0 }
        val EASE_COS = Easing { (1 - cos(it * PI)) / 2 }
    }
}

/** Linear interpolation of [l] to [r] at ratio this. */
fun Double.interpolate(l: Double, r: Double): Double = l + (r - l) * this
