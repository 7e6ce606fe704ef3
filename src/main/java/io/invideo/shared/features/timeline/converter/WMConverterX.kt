/*
 * Maps the domain watermark model onto the playback layer's metadata type, copying path, width and
 * height unchanged.
 */
package io.invideo.shared.features.timeline.converter

import io.invideo.shared.features.timeline.domain.WaterMarkData
import io.invideo.shared.libs.editor.timeline.playback.data.WaterMarkMetaData

fun WaterMarkData.toWaterMarkMetaData(): WaterMarkMetaData {
    return WaterMarkMetaData(
        localFilePath = localFilePath,
        width = width,
        height = height
    )
}
