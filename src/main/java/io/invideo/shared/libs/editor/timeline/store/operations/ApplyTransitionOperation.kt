/*
 * Builds a tagged transition from an action and attaches it to the targeted clips of the
 * timeline's base layer. The duration is capped at the clip's limit. When the target is a single
 * clip, the result also carries the applied transition's start time and duration in milliseconds.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.Transition
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTransitionAction
import io.invideo.shared.libs.editor.timeline.store.canApplyTransition
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.getTransitionDurationLimit
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.tags.setIconUrl
import io.invideo.shared.libs.editor.timeline.store.tags.setPro
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderTags
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.DurationUnit

class ApplyTransitionOperation : TimelineOperationWithInfo<ApplyTransitionAction> {

    override fun invoke(action: ApplyTransitionAction, timeline: Timeline): TimelineWithInfo {
        // Without a base layer, or when that layer has null clips, nothing is applied and no info
        // is returned.
        val baseLayer = timeline.getBaseLayerOrNull() ?: return TimelineWithInfo(timeline, null)
        val clips = baseLayer.clips ?: return TimelineWithInfo(timeline, null)

        // The lambda maps each clip to its replacement. It builds a fresh Transition with a new
        // identifier on every call, so no two clips share a transition id.
        val updatedTimeline = timeline.operateOnTarget(action.target) { clip ->
            val updatedTransition = Transition(
                id = Identifier.createNew(),
                duration = action.duration,
                shaders = action.shaders.map {
                    // Each shader is tagged as a server-sourced transition shader carrying the
                    // action's transition id, and then marked with the action's pro flag.
                    it.setShaderTags(
                        type = ShaderType.TRANSITION,
                        elementId = action.transitionId,
                        srcType = ShaderSrcType.SERVER
                    ).setPro(action.isPro)
                }
            )
                .setIconUrl(action.iconUrl)

            // The last clip of the base layer gets no transition
            if (clips.indexOf(clip) != clips.lastIndex
                && timeline.canApplyTransition(clip.id)
            ) {
                // Caps the requested duration at the clip's limit. For example, a 2 s request
                // against a 1.5 s limit is stored as 1.5 s, while a 1 s request is kept as is.
                val durationLimit = timeline.getTransitionDurationLimit(clip.id)
                clip.copy(
                    transition = if (updatedTransition.duration > durationLimit) {
                        updatedTransition.copy(duration = durationLimit)
                    } else {
                        updatedTransition
                    }
                )
            } else clip
        }
        return TimelineWithInfo(timeline = updatedTimeline, additionalInfo = getTransitionInfo(action.target, updatedTimeline))
    }

    /**
     * Reads the values back from the updated timeline, so they reflect any capped duration. The
     * `return null` inside the builder exits the whole function. Null results when the target is
     * not a single clip, when that clip is missing, or when it has no transition time range or no
     * transition.
     */
    private fun getTransitionInfo(target: ActionTarget, timeline: Timeline): AdditionalInfo? {
        return (target as? ActionTarget.Clip)?.let {
            timeline.getClipOrNull(it.clipId)?.let { clip ->
                ApplyTransitionAction.Info(
                    startTimeMs = clip.transitionTimeRange?.start?.toDouble(DurationUnit.MILLISECONDS) ?: return null,
                    durationMs = clip.transition?.duration?.toDouble(DurationUnit.MILLISECONDS) ?: return null
                )
            }
        }
    }
}
