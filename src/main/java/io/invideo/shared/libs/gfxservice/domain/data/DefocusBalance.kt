/*
 * Defocus balance modes, each using the default range and a step of 1.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class DefocusBalance(
    override val propName: String,
    override val range: ClosedFloatRangeWrapper = RANGE_0_TO_100,
    override val unitIncrement: Float = 1f
) : BalanceProperty {
    RADIAL("Radial"),
    LINEAR("Linear")
}
