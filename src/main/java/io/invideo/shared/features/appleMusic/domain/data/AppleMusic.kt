package io.invideo.shared.features.appleMusic.domain.data

/**
 * One song: its cover photo URL has the artwork size filled in, previewUrl plays a short clip.
 */
data class AppleMusic(
    val id: String,
    val artist: String,
    val durationInMillis: Long,
    val name: String,
    val coverPhotoUrl: String,
    val previewUrl: String,
    val trackViewUrl: String,
)
