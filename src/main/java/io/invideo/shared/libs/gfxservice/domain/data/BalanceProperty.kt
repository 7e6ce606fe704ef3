/*
 * Contract for balance settings: a name, a float range and a step size.
 */
package io.invideo.shared.libs.gfxservice.domain.data

interface BalanceProperty {
    val propName: String
    val range: ClosedFloatRangeWrapper
    val unitIncrement: Float
}
