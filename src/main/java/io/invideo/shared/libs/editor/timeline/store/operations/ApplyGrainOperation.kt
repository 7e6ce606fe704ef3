/*
 * Hands the action's target to operateOnTarget with a lambda that calls applyGrainOnClip, passing
 * the GLSL path, the single uniform name/value pair and the pro flag.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyGrainAction

class ApplyGrainOperation : TimelineOperation<ApplyGrainAction> {

    override fun invoke(action: ApplyGrainAction, timeline: Timeline) = timeline.operateOnTarget(action.target) { clip ->
        clip.applyGrainOnClip(
            glslFilePath = action.glslFilePath,
            uniform = action.uniform,
            isPro = action.isPro,
        )
    }
}
