/*
 * Timeline action holding a clip Identifier and the selected TrimHandle. It is not a data class,
 * so instances compare by identity.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.graphics.rendernode.Identifier

class StartTrimTimelineAction(
    val clipId: Identifier,
    val selectedHandle: TrimHandle,
): TimelineAction(), CanBeTransient {
    /**
     * Always true, so no instance of this action reports itself as non-transient.
     */
    override val isTransient: Boolean 
        get() = true
}
