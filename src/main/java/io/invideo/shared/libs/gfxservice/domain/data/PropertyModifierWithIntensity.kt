/*
 * Pairs a property modifier with the intensity value chosen for it.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class PropertyModifierWithIntensity<T : Property>(
    val propertyModifier: PropertyModifier<T>,
    val intensity: Float
)
