/*
 * Holds one animated property together with its bezier curve string and the delta applied to it.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class AnimationProperty(
    val propertyName: PropertyName,
    val bezierCurve: String,
    val delta: Float,
) {

    enum class PropertyName {
        OPACITY,
        TRANSLATE_X,
        TRANSLATE_Y,
        SCALE_X,
        SCALE_Y,
        ROTATE_Z
    }
}
