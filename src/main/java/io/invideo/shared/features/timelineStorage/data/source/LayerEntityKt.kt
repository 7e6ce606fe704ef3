/*
 * Converts between the editor's Layer and the serializable LayerEntity in both directions,
 * converting each clip and the backing container through their own mappers and copying tags as
 * they are.
 */
@file:JvmName("LayerEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.graphics.rendernode.Identifier

fun Layer.toLayerEntity(): LayerEntity {
    return LayerEntity(
        id = id.value,
        clips = clips.map { it.toClipEntity() },
        backingNode = backingNode.toContainerEntity(),
        tags = tags
    )
}

fun LayerEntity.toLayer(): Layer {
    // The id is rebuilt with Identifier.from from the string that toLayerEntity stored from
    // id.value.
    return Layer(
        id = Identifier.from(id),
        clips = clips.map { it.toClip() },
        backingNode = backingNode.toContainer(),
        tags = tags
    )
}
