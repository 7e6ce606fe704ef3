/*
 * Sets the volume of a clip's audio node and returns the timeline with that node replaced. A
 * missing clip, or a render node that is not an AudioNode, returns the timeline unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.actions.AudioPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.actions.AudioProperty
import io.invideo.shared.libs.graphics.rendernode.AudioNode

class AudioPropUpdateOperation : TimelineOperation<AudioPropUpdateAction> {

    override fun invoke(action: AudioPropUpdateAction, timeline: Timeline): Timeline {
        val clip = timeline.getClipOrNull(action.clipId) ?: return timeline
        val visualNode = clip.renderNode as? AudioNode ?: return timeline
        // The `when` is used as an expression with no else, so every AudioProperty case needs a
        // branch here. Volume is the only case handled.
        return when (val property = action.property) {
            is AudioProperty.Volume -> timeline.updateNode(visualNode.copy(volume = property.value))
        }
    }
}
