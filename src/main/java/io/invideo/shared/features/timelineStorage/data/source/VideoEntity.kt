/*
 * Stored form of a video clip, as a serializable NodeEntity subtype holding its path, sizes,
 * timing, fit, volume, speed and string tags.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name Video is the type tag written when this is encoded polymorphically as a
 * NodeEntity.
 */
@Serializable
@SerialName("Video")
data class VideoEntity(
    val path: PathEntity,
    val size: SizeEntity,
    val playStartTime: Long,
    val playDuration: Long,
    val sourceDuration: Long,
    val fitType: FitTypesEntity,
    val volume: Float,
    val speed: Float,
    val mediaSize: SizeEntity,
    val tags: Map<String, String>,
) : NodeEntity()
