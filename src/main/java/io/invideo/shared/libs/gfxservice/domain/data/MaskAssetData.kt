/*
 * Pairs a Mask with whether its image has already been downloaded.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class MaskAssetData(
    val mask: Mask,
    val isDownloaded: Boolean
)
