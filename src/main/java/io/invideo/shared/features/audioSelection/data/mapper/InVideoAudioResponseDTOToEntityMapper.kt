/*
 * Encodes a list of audio DTOs into one JSON string for the cache, in the format that
 * InVideoAudioEntityToDomainMapper decodes.
 */
package io.invideo.shared.features.audioSelection.data.mapper

import io.invideo.arch.core.data.DtoToEntityMapper
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioDTO
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class InVideoAudioResponseDTOToEntityMapper(private val json: Json) :
    DtoToEntityMapper<List<InVideoAudioDTO>, String> {
    /**
     * An empty list becomes "[]".
     */
    override fun mapToEntity(dto: List<InVideoAudioDTO>): String = json.encodeToString(
        ListSerializer(InVideoAudioDTO.serializer()),
        dto
    )
}
