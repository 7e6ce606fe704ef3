/*
 * Discards a voice-over by deleting the first clip, searched across audio layers in order, whose
 * render node is an audio node tagged transient. The lazy sequence stops at the first match, and
 * if none exists, first throws NoSuchElementException. Deletion goes through DeleteClipOp, so an
 * audio layer left empty is removed as well.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.actions.DiscardVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.isTransient
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode

class DiscardVoiceOverTimelineOperation(
    private val deleteClipOp: DeleteClipOp,
) : TimelineOperation<DiscardVoiceOverTimelineAction> {
    override fun invoke(action: DiscardVoiceOverTimelineAction, timeline: Timeline): Timeline {
        return timeline.layers.asSequence()
            .filter { it.layerType == LayerType.AUDIO }
            .flatMap { it.clips }
            .first { clip ->
                clip.renderNode.let { it is AudioNode && it.isTransient }
            }.let { clip ->
                deleteClipOp(
                    DeleteClipOp.Params(clipId = clip.id),
                    timeline,

                )
            }
    }
}
