/*
 * Serializable angle in radians; a missing field decodes as zero.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import kotlinx.serialization.Serializable

@Serializable
public data class AngleDto(val radians: Double = 0.0)
