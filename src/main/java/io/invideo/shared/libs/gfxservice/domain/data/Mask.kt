/*
 * Immutable mask record holding its image and thumbnail URLs and a pro flag.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class Mask(
    val id: String,
    val name: String,
    val thumbnailUrl: String,
    val imageUrl: String,
    val isPro: Boolean,
)
