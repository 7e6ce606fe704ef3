/*
 * Removes a clip from the single base-media layer and closes the gap by moving every later clip
 * earlier by the removed clip's duration. When the id is not on that layer, the same timeline
 * instance is returned, which callers can detect by identity. If the clips that are now adjacent
 * would have clashing transitions, transition timing is recomputed.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.Identifier

class DeleteBaseMediaOp(
    private val updateTransitionTimeOp: UpdateTransitionTimeOp,
) : IOperation<DeleteBaseMediaOp.Params, Timeline> {

    override fun invoke(params: Params, data: Timeline): Timeline {
        // single throws unless exactly one base-media layer exists.
        val baseMediaLayer = data.layers.single { it.layerType == LayerType.BASE_MEDIA }
        val clips = baseMediaLayer.clips

        val index = clips.indexOfFirst { it.id == params.clipId }
        if (index == -1) return data

        val removedClip = clips[index]
        val before = clips.subList(0, index)
        val after = clips.subList(index + 1, clips.size)
        // E.g. removing a 4 s clip moves a clip that started at 10 s to 6 s.
        val timeShifted = after.map { it.copy(startTime = it.startTime - removedClip.duration) }
        val newLayer = baseMediaLayer.copy(clips = (before + timeShifted).toList())
        var newTimeline = data.update(newLayer)

        val beforeClip = before.lastOrNull()
        val afterClip = timeShifted.firstOrNull()
        if (beforeClip != null && afterClip != null) {
            // Compares the earlier clip's half transition with what is left of the later clip
            // after its own half transition; index now points at that later clip in the new layer.
            val afterClipWithTransition = afterClip.duration - afterClip.transition.getHalfDuration()
            if (beforeClip.transition.getHalfDuration() > afterClipWithTransition) {
                newTimeline = updateTransitionTimeOp.invoke(
                    UpdateTransitionTimeOp.Params(index, newLayer),
                    newTimeline,
                )
            }
        }

        return newTimeline
    }

    data class Params(
        val clipId: Identifier,
    )
}
