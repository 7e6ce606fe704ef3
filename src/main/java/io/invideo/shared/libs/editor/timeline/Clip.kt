/*
 * Places a render node on the timeline at a start time for a duration, with an optional transition
 * at its end.
 */
package io.invideo.shared.libs.editor.timeline

import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import kotlin.time.Duration

/**
 * transitionTimeRange is null without a transition; for example, start 2s, duration 3s and a 1s
 * transition give 4.5s..5.5s.
 */
data class Clip(
    override val id: Identifier,
    val renderNode: RenderNode,
    override val startTime: Duration,
    override val duration: Duration,
    val transition: Transition? = null,
): TimelineElement(){
    // Centered on the clip's end time, spanning the transition's duration
    val transitionTimeRange = transition?.let { transition ->
        (endTime - (transition.duration / 2))..(endTime + (transition.duration / 2))
    }
}
