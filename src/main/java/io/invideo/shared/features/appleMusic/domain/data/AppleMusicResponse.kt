package io.invideo.shared.features.appleMusic.domain.data

/**
 * One page of songs.
 */
data class AppleMusicResponse(
    val appleMusic: List<AppleMusic>,
)
