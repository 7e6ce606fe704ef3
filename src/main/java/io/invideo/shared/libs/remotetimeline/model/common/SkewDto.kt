/*
 * Serializable skew on two axes; each falls back to AngleDto() when omitted.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import kotlinx.serialization.Serializable

@Serializable
data class SkewDto(
    val x: AngleDto = AngleDto(),
    val y: AngleDto = AngleDto(),
)
