/*
 * Serializable body of a bad request: field names mapped to error messages.
 */
package io.invideo.networking

import kotlinx.serialization.Serializable

@Serializable
data class BadRequestErrors(val errors: Map<String, List<String>>)
