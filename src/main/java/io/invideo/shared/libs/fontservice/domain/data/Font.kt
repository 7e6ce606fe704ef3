/*
 * Holds a font's URLs, family names, id and pro flag.
 */
package io.invideo.shared.libs.fontservice.domain.data

data class Font(
    val fileUrl: String,
    val family: String,
    val familyPreviewUrl: String?,
    val subFamily: String,
    val id: String,
    val isPro: Boolean
)
