/*
 * Always throws IllegalArgumentException naming the action's class, so this action can't be run as
 * a normal timeline edit and produces no timeline.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.SetInitialTimelineAction

class SetInitialTimelineOp : TimelineOperation<SetInitialTimelineAction> {
    override fun invoke(action: SetInitialTimelineAction, timeline: Timeline): Timeline {
        // The message uses the runtime class's simple name, which can be null for anonymous
        // classes.
        throw IllegalArgumentException(
            "${action::class.simpleName} is used only for internal purposes for initialisation " +
                    "and cannot be dispatched by the user"
        )
    }
}
