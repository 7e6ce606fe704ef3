/*
 * Stored form of an image node in a saved timeline.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Polymorphic NodeEntity encoding writes "Image" as this subtype's type tag.
 */
@Serializable
@SerialName("Image")
data class ImageEntity(
    val path: PathEntity,
    val size: SizeEntity,
    val fitType: FitTypesEntity,
    val mediaSize: SizeEntity
) : NodeEntity()
