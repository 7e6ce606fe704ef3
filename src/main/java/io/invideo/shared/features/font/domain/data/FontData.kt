/*
 * Pairs a font with a flag telling whether it counts as downloaded.
 */
package io.invideo.shared.features.font.domain.data

import io.invideo.shared.libs.fontservice.domain.data.Font

data class FontData(
    val font: Font,
    val isDownloaded: Boolean,
)
