/*
 * Holds a watermark image's file path along with its width and height.
 */
package io.invideo.shared.features.timeline.domain

data class WaterMarkData(
    val localFilePath: String,
    val width: Double,
    val height: Double
)
