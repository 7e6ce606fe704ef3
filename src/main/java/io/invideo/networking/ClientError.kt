/*
 * Serializable error body with one required message field for kotlinx decoding.
 */
package io.invideo.networking

import kotlinx.serialization.Serializable

@Serializable
data class ClientError(
    val message: String
)
