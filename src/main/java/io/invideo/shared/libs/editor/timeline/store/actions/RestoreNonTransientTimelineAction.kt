/*
 * Stateless singleton timeline action that implements CanBeTransient and
 * UsesNonTransientTimelineIfTransient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.editor.timeline.store.UsesNonTransientTimelineIfTransient

object RestoreNonTransientTimelineAction: TimelineAction(), CanBeTransient, UsesNonTransientTimelineIfTransient {
    /**
     * Fixed at true, because the single shared instance has no state to vary.
     */
    override val isTransient: Boolean
        get() = true
}
