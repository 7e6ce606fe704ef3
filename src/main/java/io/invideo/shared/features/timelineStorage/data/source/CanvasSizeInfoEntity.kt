/*
 * Serializable record holding the canvas's original and current sizes as SizeEntity values.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class CanvasSizeInfoEntity(
    val originalSize: SizeEntity,
    val currentSize: SizeEntity
)
