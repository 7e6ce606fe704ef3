/*
 * Serializable playback settings; volume and speed default to 1 when absent.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import kotlinx.serialization.Serializable

@Serializable
public data class PlaybackParamsDto(
    val volume: Float = 1f,
    val speed: Float = 1f,
)
