/*
 * Holds an access key id and secret pair, serializable with kotlinx.serialization.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class PartnerTokenRequestDto(
    val accessKeyId: String,
    val accessKeySecret: String,
)
