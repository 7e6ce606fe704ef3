/*
 * Serializable snapshot of a timeline, holding its id, layers, backing container, canvas size and
 * string tags.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.serialization.Serializable

/**
 * When backingNode is omitted, each instance gets a container whose id comes from
 * Identifier.createNew().
 */
@Serializable
data class TimelineEntity(
    val id: String,
    val layers: List<LayerEntity>,
    val backingNode: VisualNodeEntity.ContainerEntity = VisualNodeEntity.ContainerEntity(Identifier.createNew().value),
    val canvasSizeInfo: CanvasSizeInfoEntity,
    val tags: Map<String, String> = emptyMap(),
)
