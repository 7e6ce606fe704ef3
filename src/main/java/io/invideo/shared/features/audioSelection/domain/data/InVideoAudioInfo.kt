/*
 * Serializable audio record keyed by its property names; only thumbnailUrl may be null, and it
 * defaults to null when absent.
 */
package io.invideo.shared.features.audioSelection.domain.data

import kotlinx.serialization.Serializable

@Serializable
data class InVideoAudioInfo(
    val id: Long,
    val name: String,
    val duration: Long,
    val audioUrl: String,
    val source: String,
    val thumbnailUrl: String? = null,
)
