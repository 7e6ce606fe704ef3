/*
 * Creates a layer with a freshly generated identifier, the given clips and tags derived from the
 * layer type. It is used both for empty layers and for new layers that start with one clip.
 */
@file:JvmName("AddLayerTimelineOperationKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.createLayerTags
import io.invideo.shared.libs.graphics.rendernode.Identifier

fun createLayer(layerType: LayerType, clips: List<Clip>): Layer {
    val tags = createLayerTags(layerType = layerType)
    return Layer(
        id = Identifier.createNew(),
        clips = clips,
        tags = tags,
    )
}
