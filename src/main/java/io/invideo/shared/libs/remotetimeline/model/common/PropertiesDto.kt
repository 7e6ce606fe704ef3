/*
 * Serializable transform and opacity values; every field has a default, so keys missing from input
 * decode to those defaults.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import kotlinx.serialization.Serializable

@Serializable
data class PropertiesDto(
    val position: PointDto = PointDto(),
    val scale: ScaleDto = ScaleDto(),
    val rotation: AngleDto = AngleDto(),
    val skew: SkewDto = SkewDto(),
    val alpha: Double = 1.0,
) {
    companion object {
        /**
         * Shared instance equal to PropertiesDto() with no arguments.
         */
        val DEFAULT = PropertiesDto()
    }
}
