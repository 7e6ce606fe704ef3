/*
 * Wraps the list of patterns found under the JSON key patterns.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class PatternResponseDto(val patterns: List<PatternDto>)
