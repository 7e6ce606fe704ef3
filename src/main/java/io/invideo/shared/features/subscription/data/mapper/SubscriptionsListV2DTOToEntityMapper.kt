/*
 * Serialises the V2 plan list DTO to a JSON string for the cache.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.DtoToEntityMapper
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsListV2ResponseDTO
import kotlinx.serialization.json.Json

/**
 * The cached value of the V2 plan list: the response (with the store prices filled in) as JSON.
 */
class SubscriptionsListV2DTOToEntityMapper(
    private val json: Json
) : DtoToEntityMapper<SubscriptionsListV2ResponseDTO, String> {
    /**
     * SubscriptionsListV2EntityToDomainMapper decodes this string with the same serializer, so
     * both mappers must keep matching Json settings for the data to read back.
     */
    override fun mapToEntity(dto: SubscriptionsListV2ResponseDTO): String =
        json.encodeToString(SubscriptionsListV2ResponseDTO.serializer(), dto)
}
