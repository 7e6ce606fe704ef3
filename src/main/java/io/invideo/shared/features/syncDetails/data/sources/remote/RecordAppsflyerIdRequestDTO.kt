/*
 * Defines the JSON request body that sends an id under the appsflyer_id key.
 */
package io.invideo.shared.features.syncDetails.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordAppsflyerIdRequestDTO(
    @SerialName("appsflyer_id") val id: String
)
