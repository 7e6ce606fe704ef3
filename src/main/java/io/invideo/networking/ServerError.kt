package io.invideo.networking

import kotlinx.serialization.Serializable

/**
 * JSON lacking an errors string fails to decode.
 */
@Serializable
data class ServerError(
    val errors: String
)
