/*
 * Decodes a cached audio-category row back into a list of category DTOs by parsing the row's
 * stored JSON text with the injected Json instance.
 */
package io.invideo.shared.features.audioSelection.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.database.cache.AudioCategories
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesDTO
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class AudioCategoriesEntityToDomainMapper(
    private val json: Json
) : ToDomainMapper<AudioCategories, List<AudioCategoriesDTO>> {
    override fun mapToDomain(type: AudioCategories): List<AudioCategoriesDTO> {
        // Text in value_ that is not a JSON array of category objects makes decodeFromString throw
        // instead of returning an empty list.
        return json.decodeFromString(
            ListSerializer(AudioCategoriesDTO.serializer()),
            type.value_
        )
    }
}
