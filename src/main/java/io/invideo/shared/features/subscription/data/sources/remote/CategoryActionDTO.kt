/*
 * A serializable pair of display text and action string; both fields must be present when
 * decoding.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CategoryActionDTO(
    @SerialName("actionText") val actionText: String,
    @SerialName("action") val action: String,
)
