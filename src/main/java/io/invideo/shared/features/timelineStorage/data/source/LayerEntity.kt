/*
 * Serializable stored form of a timeline layer; when clips or tags are absent, they default to
 * empty.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class LayerEntity(
    val id: String,
    val clips: List<ClipEntity> = emptyList(),
    val backingNode: VisualNodeEntity.ContainerEntity,
    val tags: Map<String, String> = emptyMap(),
)
