/*
 * Serializable skew on two axes; a missing x or y decodes as AngleEntity().
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class SkewEntity(
    val x: AngleEntity = AngleEntity(),
    val y: AngleEntity = AngleEntity()
)
