/*
 * Carries a clip's text settings as a serializable record: size, content and alignment are
 * required, while font, colour, shadow and stroke may be absent and then default to null.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import io.invideo.shared.libs.timelineinteraction.data.ShadowData
import io.invideo.shared.libs.timelineinteraction.data.StrokeData
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Annotated fields use the snake_case keys given, so color is stored under color_hex; the other
 * fields keep their property names as keys.
 */
@Serializable
data class ClipTextData(
    val textSize: Double,
    val content: String,
    @SerialName("font_id")
    val fontId: String? = null,
    @SerialName("color_id")
    val colorId: String? = null,
    val alignment: TextAlignmentAction,
    @SerialName("font_path")
    val fontPath: String? = null,
    @SerialName("color_hex")
    val color: String? = null,
    @SerialName("shadow_data")
    val shadowData: ShadowData? = null,
    @SerialName("stroke_data")
    val strokeData: StrokeData? = null
)
