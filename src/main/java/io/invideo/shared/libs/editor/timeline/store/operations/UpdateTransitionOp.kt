/*
 * Changes the duration of a clip's transition inside a timeline and keeps every other part of the
 * clip as it was.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.Transition
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateChild
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

public class UpdateTransitionOp : IOperation<UpdateTransitionOp.Params, Timeline> {
    public data class Params(
        val clipId: Identifier,
        val duration: Duration
    )

    override fun invoke(params: Params, data: Timeline): Timeline {
        /**
         * The timeline comes back unchanged in three cases: the clip id is not found, the clip has
         * no transition, or updateChild returns null.
         */
        val clip = data.getClipOrNull(params.clipId) ?: return data
        val transition = clip.transition ?: return data
        return data.updateChild(clip.copy(transition = transition.copy(duration = params.duration))) ?: data
    }
}
