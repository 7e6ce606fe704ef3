/*
 * Serializable background metadata holding an id, a type stored under the key bg_type, and an
 * optional intensity that defaults to null.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BgData(
    val id: String,
    @SerialName("bg_type") val bgType: BgType,
    val intensity: Int? = null
) {
    /**
     * Entries carry no SerialName, so each serializes by its constant name, such as GRADIENT.
     */
    enum class BgType {
        COLOR, GRADIENT, PATTERN, BLUR
    }
}
