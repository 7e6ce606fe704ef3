/*
 * Shadow properties and their ranges: opacity keeps the 0–100 default, while blur spans 0–10,
 * angle 0–360 and distance 0–150.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class Shadow(
    override val propName: String,
    override val range: ClosedFloatRangeWrapper = RANGE_0_TO_100,
) : Property {
    OPACITY(
        propName = "Opacity"
    ),
    BLUR(
        propName = "Blur",
        range = toEnd(0f, 10f)
    ),
    ANGLE(
        propName = "Angle",
        range = toEnd(0f, 360f)
    ),
    DISTANCE(
        propName = "Distance",
        range = toEnd(0f, 150f)
    ),
}
