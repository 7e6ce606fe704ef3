/*
 * Scales the canvas so its shorter side equals the export resolution, keeping the aspect ratio,
 * then rounds each side up to an even number.
 */
package io.invideo.shared.libs.media.exporter.utils

import com.soywiz.korma.math.nextMultipleOf
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.times
import kotlin.math.ceil
import kotlin.math.min

fun calculateExportSize(
    canvasSize: Size,
    exportResolution: Double
): Size {
    // For example, 1001x1000 at resolution 1000 gives a scale of 1.0 and an export size of
    // 1002x1000.
    val scale = exportResolution / min(canvasSize.width, canvasSize.height)
    val scaledSize = canvasSize * scale
    // Round both dimensions up to even values
    return Size(
        nextMultipleOf(ceil(scaledSize.width), 2.0),
        nextMultipleOf(ceil(scaledSize.height), 2.0),
    )
}
