/*
 * Converts the render node Easing values into korma interpolation Easing values so animations can
 * be built with korma curves. The mapping is one to one and mostly by matching name; the one
 * exception is noted inline. It keeps no state and can be called from anywhere in the module.
 */
package io.invideo.shared.libs.graphics.renderer.mapper

import io.invideo.shared.libs.graphics.rendernode.animation.Easing

internal fun Easing.toKorgeEasing(): com.soywiz.korma.interpolation.Easing {
    // The when is used as an expression and has no else branch, so it must cover every Easing
    // case. A new Easing case will not compile until it gets a line here, which keeps unmapped
    // curves from reaching the renderer.
    return when (this) {
        Easing.LINEAR -> com.soywiz.korma.interpolation.Easing.LINEAR
        Easing.EASE_IN -> com.soywiz.korma.interpolation.Easing.EASE_IN
        Easing.EASE_OUT -> com.soywiz.korma.interpolation.Easing.EASE_OUT
        Easing.EASE_IN_OUT -> com.soywiz.korma.interpolation.Easing.EASE_IN_OUT
        // Maps to the legacy ease-out-in curve
        Easing.EASE_OUT_IN -> com.soywiz.korma.interpolation.Easing.EASE_OUT_IN_OLD

        // Back, bounce and elastic each map all four variants: in, out, in-out and out-in.
        Easing.EASE_IN_BACK -> com.soywiz.korma.interpolation.Easing.EASE_IN_BACK
        Easing.EASE_OUT_BACK -> com.soywiz.korma.interpolation.Easing.EASE_OUT_BACK
        Easing.EASE_IN_OUT_BACK -> com.soywiz.korma.interpolation.Easing.EASE_IN_OUT_BACK
        Easing.EASE_OUT_IN_BACK -> com.soywiz.korma.interpolation.Easing.EASE_OUT_IN_BACK

        Easing.EASE_OUT_BOUNCE -> com.soywiz.korma.interpolation.Easing.EASE_OUT_BOUNCE
        Easing.EASE_IN_BOUNCE -> com.soywiz.korma.interpolation.Easing.EASE_IN_BOUNCE
        Easing.EASE_IN_OUT_BOUNCE -> com.soywiz.korma.interpolation.Easing.EASE_IN_OUT_BOUNCE
        Easing.EASE_OUT_IN_BOUNCE -> com.soywiz.korma.interpolation.Easing.EASE_OUT_IN_BOUNCE

        Easing.SMOOTH -> com.soywiz.korma.interpolation.Easing.SMOOTH

        Easing.EASE_IN_ELASTIC -> com.soywiz.korma.interpolation.Easing.EASE_IN_ELASTIC
        Easing.EASE_OUT_ELASTIC -> com.soywiz.korma.interpolation.Easing.EASE_OUT_ELASTIC
        Easing.EASE_IN_OUT_ELASTIC -> com.soywiz.korma.interpolation.Easing.EASE_IN_OUT_ELASTIC
        Easing.EASE_OUT_IN_ELASTIC -> com.soywiz.korma.interpolation.Easing.EASE_OUT_IN_ELASTIC

        // Quadratic curves have only in, out and in-out variants. No out-in quad value exists on
        // either side.
        Easing.EASE_IN_QUAD -> com.soywiz.korma.interpolation.Easing.EASE_IN_QUAD
        Easing.EASE_OUT_QUAD -> com.soywiz.korma.interpolation.Easing.EASE_OUT_QUAD
        Easing.EASE_IN_OUT_QUAD -> com.soywiz.korma.interpolation.Easing.EASE_IN_OUT_QUAD

        // There is a single sine entry, with no separate in or out sine variants.
        Easing.EASE_SINE -> com.soywiz.korma.interpolation.Easing.EASE_SINE
    }
}
