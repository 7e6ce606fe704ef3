/*
 * Turns an apply-filter action into a new timeline. The action's shader is tagged as a
 * server-sourced filter with the action's filter id and pro flag, then handed to operateOnTarget
 * with a lambda that applies it to each clip it visits.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFilterAction
import io.invideo.shared.libs.editor.timeline.store.tags.setPro
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderTags

class ApplyFilterOperation : TimelineOperation<ApplyFilterAction> {

    override fun invoke(
        action: ApplyFilterAction,
        timeline: Timeline,
    ): Timeline {
        // Tagging happens once, before the target lambda runs, so every visited clip gets the same
        // tagged shader.
        val shader = action.shader.let { shader ->
            shader.setShaderTags(ShaderType.FILTER, action.filterId, ShaderSrcType.SERVER)
                .setPro(action.isPro)
        }
        return timeline.operateOnTarget(action.target) { clip ->
            clip.applyFilterOnClip(shader)
        }
    }
}
