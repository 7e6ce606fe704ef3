/*
 * Encodes a list of audio-category DTOs as one JSON string for the cache row. The entity-to-domain
 * mapper reads it back with the same list serializer, so the two must keep the same format.
 */
package io.invideo.shared.features.audioSelection.data.mapper

import io.invideo.arch.core.data.DtoToEntityMapper
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesDTO
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class AudioCategoriesResponseDTOToEntityMapper(private val json: Json) :
    DtoToEntityMapper<List<AudioCategoriesDTO>, String> {
    /**
     * An empty list encodes as the string "[]".
     */
    override fun mapToEntity(dto: List<AudioCategoriesDTO>): String = json.encodeToString(
        ListSerializer(AudioCategoriesDTO.serializer()),
        dto
    )
}
