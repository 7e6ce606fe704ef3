/*
 * Binds a Property to a PropertyType and keeps the property's name and range alongside it in the
 * modifier.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class PropertyModifier<T : Property> constructor (
    val type: PropertyType,
    val name: String,
    val property: T,
    val range: ClosedFloatRangeWrapper
) {
    companion object {
        /**
         * A two-argument call such as PropertyModifier(type, property) resolves here, because the
         * constructor takes four values; name and range are copied from the property so they stay
         * in step with it.
         */
        operator fun<T: Property> invoke(type: PropertyType, property: T): PropertyModifier<T> =
            io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier(
                type,
                property.propName,
                property,
                property.range
            )
    }
}
