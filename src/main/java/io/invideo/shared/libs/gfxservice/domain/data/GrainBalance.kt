/*
 * Grain balance properties, each with a display name, defaulting to the shared 0–100 range and a
 * unit increment of 1.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class GrainBalance(
    override val propName: String,
    override val range: ClosedFloatRangeWrapper = RANGE_0_TO_100,
    override val unitIncrement: Float = 1F
) : BalanceProperty {
    INTENSITY(propName = "Intensity"),
    AMOUNT(propName = "Amount"),
}
