/*
 * Names the easing curves that TimingFunction.Ease can select; Animation defaults to LINEAR.
 * Adding or reordering entries shifts their ordinal values.
 */
package io.invideo.shared.libs.graphics.rendernode.animation

enum class Easing {
    SMOOTH,
    EASE_IN_ELASTIC, EASE_OUT_ELASTIC,
    EASE_OUT_BOUNCE,
    LINEAR,
    EASE_IN, EASE_OUT, EASE_IN_OUT, EASE_OUT_IN,
    EASE_IN_BACK, EASE_OUT_BACK, EASE_IN_OUT_BACK, EASE_OUT_IN_BACK,
    EASE_IN_OUT_ELASTIC, EASE_OUT_IN_ELASTIC,
    EASE_IN_BOUNCE, EASE_IN_OUT_BOUNCE, EASE_OUT_IN_BOUNCE,
    EASE_IN_QUAD, EASE_OUT_QUAD, EASE_IN_OUT_QUAD,
    EASE_SINE
}
