package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * Hides the text of the given clip
 *
 * [SuccessResult]
 * NA
 *
 * [TimelineError]
 * NA
 *
 */
data class HideCanvasTextAction(
    val clipId: Identifier
): TimelineAction(), CanBeTransient {

    /**
     * Fixed to true; callers cannot make hiding canvas text non-transient.
     */
    override val isTransient: Boolean
        get() = true
}
