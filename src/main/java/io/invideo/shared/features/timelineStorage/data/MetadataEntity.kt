/*
 * Serializable project metadata; a JSON object without source decodes to Unknown.
 */
package io.invideo.shared.features.timelineStorage.data

import kotlinx.serialization.Serializable

@Serializable
data class MetadataEntity(
    val source: SourceEntity = SourceEntity.Unknown
)
