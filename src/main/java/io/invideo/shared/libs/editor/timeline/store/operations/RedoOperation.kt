/*
 * Replaces the timeline with the one from UndoRedo.redo() and reports that redo result as the
 * transaction on top. The action and the incoming timeline are not read, so the result depends
 * only on the state of undoRedo.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.RedoAction
import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo

class RedoOperation(
    private val undoRedo: UndoRedo
) : TimelineOperationWithInfo<RedoAction> {

    override fun invoke(action: RedoAction, timeline: Timeline): TimelineWithInfo =
        undoRedo.redo()
            .let { redoSuccess ->
                TimelineWithInfo(
                    timeline = redoSuccess.nextTimeline,
                    additionalInfo = RedoAction.Info(transactionOnTop = redoSuccess)
                )
            }
}
