/*
 * Decodes a preview entry whose only field, a required url string, has no default.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

@Serializable
data class PreviewsDto(
    val url: String
)
