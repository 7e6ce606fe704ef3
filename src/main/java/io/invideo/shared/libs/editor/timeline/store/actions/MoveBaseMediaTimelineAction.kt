/*
 * Requests moving clip clipId to position insertIndex. As a plain class, instances compare by
 * identity, not by field values.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier

class MoveBaseMediaTimelineAction(
    val clipId: Identifier,
    val insertIndex: Int
) : TimelineAction() {

    enum class Error : TimelineError
}
