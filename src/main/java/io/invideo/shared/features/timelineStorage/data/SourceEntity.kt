/*
 * Serializable sealed set of three source kinds: a new creation, a template identified by id and
 * category id, or an unknown source.
 */
package io.invideo.shared.features.timelineStorage.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface SourceEntity {
    /**
     * Each SerialName string is written as the type discriminator, so changing it stops existing
     * stored data from decoding.
     */
    @Serializable
    @SerialName("CreateNew")
    object CreateNew : SourceEntity

    @Serializable
    @SerialName("Template")
    data class Template(
        val id: String,
        val categoryId: String,
    ) : SourceEntity

    @Serializable
    @SerialName("Unknown")
    object Unknown : SourceEntity
}
