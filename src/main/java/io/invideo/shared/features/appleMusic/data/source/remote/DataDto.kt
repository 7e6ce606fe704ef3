/*
 * Decodes one serialized item holding an id and its nested attributes; missing either key makes
 * decoding throw.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

@Serializable
data class DataDto(
    val attributes: AttributesDto,
    val id: String
)
