package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen

import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import kotlinx.serialization.Serializable

/**
 * The text clip's content and style as the text screens pass it to each other in JSON. Every field
 * has a default, so an empty object decodes.
 */
@Serializable
data class TextContentData(
    val content: String? = null,
    val fontSize: Double? = null,
    val fontPath: String? = null,
    val fontId: String? = null,
    val colorId: String? = null,
    val alignment: TextAlignmentAction? = null,
    val splitEnable: Boolean = true,
)
