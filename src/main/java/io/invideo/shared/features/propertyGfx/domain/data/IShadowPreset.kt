/*
 * Contract for a named shadow preset and its shadow settings.
 */
package io.invideo.shared.features.propertyGfx.domain.data

interface IShadowPreset {
    val presetName: String
    val shadowProperty: ShadowProperty
}
