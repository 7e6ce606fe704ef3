/*
 * Serializable pairing of a DefocusGfxModel.DefocusProperty with the Float value it takes, stored
 * as meta info.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import kotlinx.serialization.Serializable

@Serializable
data class DefocusData(
    val property: DefocusGfxModel.DefocusProperty,
    val value: Float,
)
