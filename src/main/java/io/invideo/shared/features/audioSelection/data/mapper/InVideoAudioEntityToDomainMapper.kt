/*
 * Decodes a cached audio-list row back into audio DTOs by parsing its stored JSON text with the
 * injected Json instance.
 */
package io.invideo.shared.features.audioSelection.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.database.cache.InVideoAudioListEntity
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioDTO
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class InVideoAudioEntityToDomainMapper(
    private val json: Json
) : ToDomainMapper<InVideoAudioListEntity, List<InVideoAudioDTO>> {
    override fun mapToDomain(type: InVideoAudioListEntity): List<InVideoAudioDTO> {
        // If value_ is not a JSON array of audio objects, decodeFromString throws rather than
        // returning an empty list.
        return json.decodeFromString(
            ListSerializer(InVideoAudioDTO.serializer()),
            type.value_
        )
    }
}
