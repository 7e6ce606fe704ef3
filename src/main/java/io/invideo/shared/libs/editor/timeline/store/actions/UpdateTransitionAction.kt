/*
 * Timeline action that sets a new duration for a clip's transition, always flagged as transient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

data class UpdateTransitionAction(
    val clipId: Identifier,
    val duration: Duration,
) : TimelineAction(), CanBeTransient {
    /**
     * Fixed to true, where VideoPropUpdateAction takes the flag as a field.
     */
    override val isTransient: Boolean
        get() = true
}
