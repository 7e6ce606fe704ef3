/*
 * Result of fetchPlayUrl: the track id, the play URL and its expiry string.
 */
package io.invideo.shared.features.epidemicAPI.domain.data

data class PlayMusicModel(
    val expires: String,
    val url: String,
    val id: String,
)
