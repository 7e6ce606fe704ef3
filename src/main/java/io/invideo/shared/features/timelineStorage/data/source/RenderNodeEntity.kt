/*
 * Sealed serializable base for stored render nodes; every subclass must supply an id and string
 * tags.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

/**
 * A stored render node: a visual node or an audio node, told apart by each subclass's serial name.
 */
@Serializable
sealed class RenderNodeEntity {
    abstract val id: String
    abstract val tags: Map<String, String>
}
