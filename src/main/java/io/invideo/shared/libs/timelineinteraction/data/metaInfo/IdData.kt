/*
 * Wraps one string id so it serializes as an object with a single id field.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.Serializable

@Serializable
data class IdData(
    val id: String
)
