/*
 * Serializable request body that updates an account's full name, sent under the key full_name.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateAccountDetailsRequestDto (
    @SerialName("full_name") val fullName: String
)
