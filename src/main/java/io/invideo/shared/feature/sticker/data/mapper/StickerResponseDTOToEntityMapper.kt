/*
 * Turns a cached sticker row back into a response object by parsing the JSON text stored in that
 * row.
 */
package io.invideo.shared.feature.sticker.data.mapper

import io.invideo.arch.core.data.DtoToEntityMapper
import io.invideo.shared.database.cache.StickersEntity
import io.invideo.shared.feature.sticker.data.sources.remote.StickersResponseDTO
import kotlinx.serialization.json.Json

class StickerResponseDTOToEntityMapper(
    private val json: Json
) : DtoToEntityMapper<StickersEntity?, StickersResponseDTO> {

    override fun mapToEntity(dto: StickersEntity?): StickersResponseDTO {
        // A null row yields a response with an empty sticker list.
        return dto?.let {
            // value_ is decoded as a whole StickersResponseDTO.
            json.decodeFromString(StickersResponseDTO.serializer(), dto.value_)
        } ?: StickersResponseDTO(emptyList())
    }
}
