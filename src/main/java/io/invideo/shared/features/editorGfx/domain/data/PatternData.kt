/*
 * Pairs a Pattern with a flag saying whether it is downloaded.
 */
package io.invideo.shared.features.editorGfx.domain.data

data class PatternData(
    val pattern: Pattern,
    val isDownloaded: Boolean
)
