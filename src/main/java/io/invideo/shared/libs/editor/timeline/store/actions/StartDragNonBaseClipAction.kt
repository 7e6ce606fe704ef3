/*
 * Timeline action holding the Identifier of the clip being dragged. It is not a data class, so
 * instances compare by identity.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.graphics.rendernode.Identifier

class StartDragNonBaseClipAction(
    val clipId: Identifier
): TimelineAction(), CanBeTransient {
    /**
     * Returns true on every read, with no per-instance choice.
     */
    override val isTransient: Boolean
        get() = true
}
