/*
 * Timeline action that applies a transition, made from a list of shaders over a given duration, to
 * an ActionTarget, with a pro flag, an icon URL and a transient flag.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.graphics.rendernode.Shader
import kotlin.time.Duration

data class ApplyTransitionAction(
    val target: ActionTarget,
    val transitionId: String,
    val shaders: List<Shader>,
    val duration: Duration,
    val isPro: Boolean,
    val iconUrl: String,
    override val isTransient: Boolean
) : TimelineAction(), CanBeTransient {

    /**
     * Start time and length in milliseconds as doubles, typed as AdditionalInfo, while the action
     * itself holds its length as a Duration.
     */
    data class Info(
        val startTimeMs: Double,
        val durationMs: Double,
    ) : AdditionalInfo
}
