/*
 * Pairs a balance type with a property and copies the property's name, range and step into fields,
 * so callers read them without going through the property.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class TuneBalance<T : BalanceProperty>(
    val type: BalanceType,
    val name: String,
    val property: T,
    val range: ClosedFloatRangeWrapper,
    val unitIncrement: Float,
) {
    companion object {
        /**
         * Lets TuneBalance(type, property) fill name, range and unitIncrement from the property at
         * creation.
         */
        operator fun <T : BalanceProperty> invoke(
            type: BalanceType,
            property: T,
        ) = TuneBalance(
            type = type,
            name = property.propName,
            property = property,
            range = property.range,
            unitIncrement = property.unitIncrement
        )
    }
}
