/*
 * Serializable pair of width and height, both as Double values.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import kotlinx.serialization.Serializable

@Serializable
data class SizeDto(
    val width: Double,
    val height: Double,
)
