/*
 * Serializable timing function: either a linear-easing singleton or a curve held as an SVG path
 * string.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
sealed class TimingFunctionEntity {
    @Serializable
    object LinearEasing : TimingFunctionEntity()
    @Serializable
    data class Curves(val svgPath: String) : TimingFunctionEntity()
}
