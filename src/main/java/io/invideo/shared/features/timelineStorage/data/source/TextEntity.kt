/*
 * Stores a timeline text node's font, content, colour, alignment, optional shadow and stroke, and
 * tags for serialization.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing shadow or stroke decode as null; tags has no default and must be present.
 */
@Serializable
@SerialName("Text")
data class TextEntity(
    val fontProperties: FontDataEntity,
    val text: String,
    val colorHex: String,
    val alignment: TextAlignmentEntity,
    val shadow: ShadowEntity? = null,
    val stroke: StrokeEntity? = null,
    val tags: Map<String, String>
) : NodeEntity()
