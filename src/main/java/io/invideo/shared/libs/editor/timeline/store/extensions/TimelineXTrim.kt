/*
 * Decides whether dragging a clip's left or right trim handle by an offset gives a valid clip, by
 * recomputing its timeline range and source play window. A missing clip, a negative duration, a
 * play window outside the source media and, off base media layers, a negative start or an overlap
 * with another clip all fail.
 */
package io.invideo.shared.libs.editor.timeline.store.extensions

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.getLayerContainingClipOrNull
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.playStartTime
import io.invideo.shared.libs.editor.timeline.store.sourceDuration
import io.invideo.shared.libs.editor.timeline.store.speed
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.utils.intersects
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

fun Timeline.canTrimClip(clipId: Identifier, offset: Duration, handle: TrimHandle): Boolean {
    val layer = getLayerContainingClipOrNull(clipId) ?: return false
    val clip = layer.getClipOrNull(clipId) ?: return false

    var newStart = clip.startTime
    var endTime = clip.startTime + clip.duration
    var playStart = clip.playStartTime

    when (handle) {
        TrimHandle.LEFT -> {
            newStart += offset
            // Left trims also move the source start, scaled by speed: offset 1s at speed 2 moves
            // it 2s.
            playStart += offset * clip.speed
        }
        TrimHandle.RIGHT -> {
            // Right trims leave the timeline start and play start unchanged.
            endTime += offset
        }
    }

    val newDuration = endTime - newStart
    // The source end follows from the new timeline duration times speed.
    val newPlayEnd = playStart + (newDuration * clip.speed)

    // Play window must be within source media
    if (playStart < Duration.ZERO || newDuration < Duration.ZERO || newPlayEnd > clip.sourceDuration) {
        return false
    }

    // Check overlap with other clips (skipped for base media layers)
    if (layer.layerType != LayerType.BASE_MEDIA) {
        if (newStart < Duration.ZERO) return false
        val newRange = newStart..endTime
        val overlaps = layer.clips.any {
            // The clip itself is skipped so its own old range never counts as overlap.
            it.id != clipId &&
                newRange.intersects(it.startTime..it.endTime)
        }
        if (overlaps) return false
    }

    return true
}
