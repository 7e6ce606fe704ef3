/*
 * Ranks timeline resources for caching around the playhead. The code takes a window centred on
 * currentTime and scans each layer's clips that overlap it. It widens each clip's range by
 * transitions and hands every resource of the clip to the callback with one priority: the
 * millisecond distance from currentTime to that widened range. Lower numbers mean nearer, and 0
 * means the playhead lies inside the range. The helpers below walk a clip's render node plus its
 * transition shaders, or a whole RenderTree with no priority.
 */
package io.invideo.shared.libs.editor.timeline.playback

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.timeRange
import io.invideo.shared.libs.editor.timeline.utils.intersects
import io.invideo.shared.libs.editor.timeline.utils.union
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource
import io.invideo.shared.libs.graphics.rendernode.extensions.forEachResource
import kotlin.ranges.ClosedRange
import kotlin.time.Duration
import kotlin.time.DurationUnit

internal fun Timeline.compileResourcePriority(
    currentTime: Duration,
    cacheWindow: Duration,
    callback: (IVResource, Int) -> Unit,
) {
    // Half the window on each side, e.g. currentTime 10s and cacheWindow 4s give 8s..12s.
    val timeWindowSize = cacheWindow / 2
    val midWindow = (currentTime - timeWindowSize)..(currentTime + timeWindowSize)
    for (layer in layers) {
        // Filtering uses the bare clip range, so index i-1 below is the neighbour in this filtered
        // list, not in layer.clips.
        val clips = layer.clips.filter { it.timeRange.intersects(midWindow) }

        for (i in clips.indices) {
            val clip = clips[i]
            val prevClipTransitionRange = clips.getOrNull(i-1)?.transitionTimeRange
            val transitionRange = clip.transitionTimeRange
            val clipRange = clip.timeRange
            // The clip's range widened by its own transition and an overlapping transition of the previous clip
            var fullRange = clipRange
            transitionRange?.let { fullRange = fullRange.union(it)}
            prevClipTransitionRange?.let {
                // The previous clip's transition widens this clip only where it overlaps this
                // clip's own range.
                if (it.intersects(clipRange)) {
                    fullRange = fullRange.union(it)
                }
            }

            if (midWindow.intersects(fullRange)) {
                // Every resource of the clip gets the same priority; a resource shared by several
                // clips is reported once per clip, so callers may see duplicates.
                clip.compileResources { iVResource ->
                    callback(iVResource, fullRange.computePriority(currentTime))
                }
            }
        }
    }
}

// Distance in milliseconds between the time and the range, 0 when the time lies inside it.
private fun ClosedRange<Duration>.computePriority(time: Duration): Int {
   // E.g. range 5s..8s: time 10s gives 2000, time 3s gives 2000, time 6s gives 0; toInt drops
   // fractional milliseconds.
   return if (time in this) {
        0
    } else if (endInclusive < time) {
        (time - endInclusive).toDouble(unit = DurationUnit.MILLISECONDS).toInt()
    } else {
        (start - time).toDouble(unit = DurationUnit.MILLISECONDS).toInt()
    }
}

/**
 * Reports the render node's resources first, then one ShaderGfx per transition shader; a missing
 * transition or shader list adds nothing.
 */
private fun Clip.compileResources(callback: (IVResource) -> Unit) {
    renderNode.forEachResource(callback)

    transition?.shaders?.forEach {
        callback(IVResource.ShaderGfx(it))
    }
}

/**
 * Walks the whole tree's resources without any time window or priority.
 */
fun RenderTree.compileResources(callback: (IVResource) -> Unit) {
    forEachResource(callback)
}
