/*
 * Fixed shadow presets, each pairing a display name with preset shadow settings.
 */
package io.invideo.shared.features.propertyGfx.domain.data

enum class ShadowPreset(
    override val presetName: String,
    override val shadowProperty: ShadowProperty
) : IShadowPreset {
    /**
     * Arguments are positional: opacity, blur, angle, distance. Left presets use angle 180 and
     * right presets use angle 0.
     */
    SOFT_LEFT("Soft Left", ShadowProperty(50f, 8f, 180f, 24f)),
    SOFT_RIGHT("Soft Right", ShadowProperty(50f, 8f, 0f, 24f)),
    MED_LEFT("Med Left", ShadowProperty(72f, 4f, 180f, 16f)),
    MED_RIGHT("Med Right", ShadowProperty(75f, 4f, 0f, 16f)),
    HARD_LEFT("Hard Left", ShadowProperty(100f, 0f, 180f, 10f)),
    HARD_RIGHT("Hard Right", ShadowProperty(100f, 0f, 0f, 10f)),
    CUSTOM("Custom", ShadowProperty(50f, 5f, 135f, 10f)),
}
