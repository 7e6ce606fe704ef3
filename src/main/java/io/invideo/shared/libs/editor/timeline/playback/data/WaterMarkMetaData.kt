/*
 * Local image file and its native width and height for the watermark.
 */
package io.invideo.shared.libs.editor.timeline.playback.data

data class WaterMarkMetaData (
    val localFilePath: String,
    val width: Double,
    val height: Double
)
