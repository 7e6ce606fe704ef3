/*
 * Serialises the plan list DTO to a JSON string for the cache.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.DtoToEntityMapper
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsListResponseDTO
import kotlinx.serialization.json.Json

/**
 * The cached value of the plan list: the response (with the store prices filled in) as JSON.
 */
class SubscriptionsListDTOToEntityMapper(
    private val json: Json
) : DtoToEntityMapper<SubscriptionsListResponseDTO, String> {
    /**
     * SubscriptionsListEntityToDomainMapper decodes this string with the same serializer, so both
     * mappers must keep matching Json settings for the data to read back.
     */
    override fun mapToEntity(dto: SubscriptionsListResponseDTO): String =
        json.encodeToString(SubscriptionsListResponseDTO.serializer(), dto)
}
