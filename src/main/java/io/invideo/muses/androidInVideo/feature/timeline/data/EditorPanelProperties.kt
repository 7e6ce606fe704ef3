/*
 * Holds the timeline measurements a drag or trim editor starts from: frame size and factor,
 * timeline length, scroll offset and snapping.
 */
package io.invideo.muses.androidInVideo.feature.timeline.data

import io.invideo.shared.libs.snapping.StaticSnapping1D
import kotlin.time.Duration

data class EditorPanelProperties(
    var frameSize: Int,
    var frameFactor: Float,
    var maxDuration: Duration,
    val scrollOffset: Long,
    val snapping: StaticSnapping1D<Duration>
)
