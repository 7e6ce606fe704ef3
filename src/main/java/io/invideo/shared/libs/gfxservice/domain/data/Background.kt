/*
 * Enum of background properties; OPACITY takes the default range.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class Background(
    override val propName: String,
    override val range: ClosedFloatRangeWrapper = RANGE_0_TO_100
) : Property {
    OPACITY("Opacity")
}
