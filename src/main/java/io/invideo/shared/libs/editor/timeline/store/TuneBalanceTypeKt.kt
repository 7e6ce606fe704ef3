/*
 * Maps colour-adjustment and defocus types to fragment shader asset paths and gives each defocus
 * type its starting uniform values. The when expressions have no else branch, so adding an enum
 * value stops compilation until a branch is added here. adjustmentOrderedList is a separate,
 * hand-kept sequence that must be extended by hand.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.graphics.rendernode.Shader

/**
 * Holds the same twelve types that glslFile matches, and only this list fixes their order; a new
 * AdjustmentType is not added here automatically.
 */
val adjustmentOrderedList: List<AdjustmentType> = listOf(
    AdjustmentType.BRIGHTNESS,
    AdjustmentType.CONTRAST,
    AdjustmentType.SATURATION,
    AdjustmentType.TINT,
    AdjustmentType.EXPOSURE,
    AdjustmentType.OFFSET,
    AdjustmentType.TEMPERATURE,
    AdjustmentType.VIGNETTE,
    AdjustmentType.SHARPEN,
    AdjustmentType.HUE,
    AdjustmentType.SHADOW,
    AdjustmentType.VIBRANCE
)

val AdjustmentType.glslFile: String
    get() = when (this) {
        AdjustmentType.BRIGHTNESS -> "shaders/adjustments/brightness.frag"
        AdjustmentType.CONTRAST -> "shaders/adjustments/contrast.frag"
        AdjustmentType.SATURATION -> "shaders/adjustments/saturation.frag"
        AdjustmentType.TINT -> "shaders/adjustments/tint.frag"
        AdjustmentType.EXPOSURE -> "shaders/adjustments/exposure.frag"
        AdjustmentType.OFFSET -> "shaders/adjustments/offset.frag"
        AdjustmentType.TEMPERATURE -> "shaders/adjustments/temperature.frag"
        AdjustmentType.VIGNETTE -> "shaders/adjustments/vignette.frag"
        // SHARPEN is the one adjustment whose file name differs from its enum name, so a path
        // built from the name would not find it.
        AdjustmentType.SHARPEN -> "shaders/adjustments/sharpness.frag"
        AdjustmentType.HUE -> "shaders/adjustments/hue.frag"
        AdjustmentType.SHADOW -> "shaders/adjustments/shadow.frag"
        AdjustmentType.VIBRANCE -> "shaders/adjustments/vibrance.frag"
    }

val DefocusType.glslFile: String
    get() = when (this) {
        DefocusType.LINEAR -> "shaders/defocus/defocusBilateralPerAxis.frag"
        DefocusType.RADIAL -> "shaders/defocus/defocusRadialPerAxis.frag"
    }

/**
 * Builds a new list on every read. Both types start with radius 1, feather 1 and position (0.5,
 * 0.5), and RADIAL also sets rotation 0.
 */
val DefocusType.staticUniformMap: List<Shader.Uniform>
    get() = when (this) {
        DefocusType.LINEAR -> listOf(
            Shader.Uniform("radius", Shader.Value.FloatValue.Float1(1f)),
            Shader.Uniform("feather", Shader.Value.FloatValue.Float1(1f)),
            Shader.Uniform("position", Shader.Value.FloatValue.Float2(0.5f, 0.5f)),
        )
        DefocusType.RADIAL -> listOf(
            Shader.Uniform("radius", Shader.Value.FloatValue.Float1(1f)),
            Shader.Uniform("feather", Shader.Value.FloatValue.Float1(1f)),
            Shader.Uniform("rotation", Shader.Value.FloatValue.Float1(0f)),
            Shader.Uniform("position", Shader.Value.FloatValue.Float2(0.5f, 0.5f)),
        )
    }
