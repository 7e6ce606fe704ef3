package io.invideo.networking

import kotlinx.serialization.Serializable

/**
 * Kept internal; JSON lacking an errors string fails to decode.
 */
@Serializable
internal data class ServerError(
    val errors: String
)
