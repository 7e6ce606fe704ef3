/*
 * Serializable form of a render node's transform, where every field has a default so missing
 * values decode to a neutral state.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class PropertiesEntity(
    val position: PointEntity = PointEntity(),
    val scale: ScaleEntity = ScaleEntity(),
    val rotation: AngleEntity = AngleEntity(),
    val skew: SkewEntity = SkewEntity(),
    val alpha: Double = 1.0,
) {
    companion object {
        /**
         * Built entirely from defaults, so alpha is 1.0 here.
         */
        val DEFAULT = PropertiesEntity()
    }
}
