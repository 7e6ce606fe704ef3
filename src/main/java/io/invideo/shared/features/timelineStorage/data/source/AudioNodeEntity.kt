/*
 * Serializable audio render node: play start, play duration and source duration, a resource path,
 * tags, and volume and speed defaulting to 1.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("AudioNode")
data class AudioNodeEntity(
    override val id: String,
    val playStartTime: Long,
    val playDuration: Long,
    val sourceDuration: Long,
    val volume: Float = 1f,
    val speed: Float = 1f,
    val resourcePath: PathEntity,
    override val tags: Map<String, String> = emptyMap()
): RenderNodeEntity()
