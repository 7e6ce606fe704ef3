/*
 * Serializable storage form of a transition, with its identifier as a plain string, shaders as
 * ShaderEntity values, and tags defaulting to emptyTags() when absent.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.emptyTags
import kotlinx.serialization.Serializable

@Serializable
data class TransitionEntity(
    val id: String,
    val duration: Long, // duration in milliseconds
    val shaders: List<ShaderEntity>,
    val tags: Map<String, String> = emptyTags()
)
