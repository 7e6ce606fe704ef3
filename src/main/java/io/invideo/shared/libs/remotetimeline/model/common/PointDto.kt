/*
 * Serializable 2D point; both coordinates default to 0.0 when absent.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import kotlinx.serialization.Serializable

@Serializable
public data class PointDto(val x: Double = 0.0, val y: Double = 0.0)
