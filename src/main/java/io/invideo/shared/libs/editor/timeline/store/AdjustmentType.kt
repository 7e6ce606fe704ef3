package io.invideo.shared.libs.editor.timeline.store

/**
 * Types of an adjustment tag
 *
 * def: adjustment
 */
enum class AdjustmentType {
    /**
     * These carry no key, so each constant is identified only by its name.
     */
    BRIGHTNESS,
    CONTRAST,
    SATURATION,
    TINT,
    EXPOSURE,
    OFFSET,
    TEMPERATURE,
    VIGNETTE,
    SHARPEN,
    HUE,
    SHADOW,
    VIBRANCE
}
