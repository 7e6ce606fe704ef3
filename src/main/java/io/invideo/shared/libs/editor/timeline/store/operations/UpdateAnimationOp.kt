/*
 * Sets a new duration on a clip's in- or out-animation, refusing when it would not fit beside the
 * opposite animation. Missing clips and non-visual render nodes leave the timeline unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.extensions.animationInDuration
import io.invideo.shared.libs.editor.timeline.store.extensions.animationOutDuration
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy

import kotlin.time.Duration

class UpdateAnimationOp : IOperation<UpdateAnimationOp.Params, Timeline> {
    data class Params(val clipId: Identifier, val animationType: AnimationType, val duration: Duration) {
    }

    override fun invoke(params: Params, data: Timeline): Timeline {
        val clip = data.getClipOrNull(params.clipId) ?: return data
        val visualNode = clip.renderNode as? VisualNode ?: return data
        // The room for the animation being set is the clip duration minus the opposite animation's
        // duration. For example, a 5 s clip with a 2 s out-animation allows an in-animation of up
        // to 3 s, while 3.5 s throws. Exactly filling the room is allowed.
        if (
            when(params.animationType) {
                AnimationType.IN -> clip.duration - visualNode.animationOutDuration()
                AnimationType.OUT -> clip.duration - visualNode.animationInDuration()
            } < params.duration
        ) throw TimelineErrorException(AddAnimationAction.Error.NOT_ENOUGH_SPACE_TO_ADD_ANIMATION)

        // Every animation whose type matches gets the new duration; if none matches, the list
        // stays the same and nothing is added.
        return data.updateNode(
            newNode = visualNode.copy(
                animations = visualNode.animations
                    .map { animation ->
                        if (animation.animationType == params.animationType) {
                            animation.copy(duration = params.duration)
                        } else animation
                    }
            )
        )
    }
}
