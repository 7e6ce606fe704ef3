/*
 * Serializable per-axis scale factors, each defaulting to 1.0 when omitted.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import kotlinx.serialization.Serializable

@Serializable
data class ScaleDto(
    val x: Double = 1.0,
    val y: Double = 1.0,
)
