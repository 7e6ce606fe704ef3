/*
 * Stroke properties: opacity uses the 0–100 default, while size spans 1–10.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class Stroke(
    override val propName: String,
    override val range: ClosedFloatRangeWrapper = RANGE_0_TO_100
) : Property {
    OPACITY(
        propName = "Opacity"
    ),
    SIZE(
        propName = "Size",
        range = toEnd(1f, 10f)
    ),
}
