package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.UndoAction
import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo

class UndoOperation(
    private val undoRedo: UndoRedo
) : TimelineOperationWithInfo<UndoAction> {
    override fun invoke(action: UndoAction, timeline: Timeline): TimelineWithInfo {
        // The incoming timeline is ignored. The result is the timeline stored in the transaction
        // that undo() returns. peekUndo runs after undo(), so `transactionOnTop` is whatever is then on
        // top.
        val currentTransaction = undoRedo.undo()
        val previousTransaction = undoRedo.peekUndo()
        return TimelineWithInfo(
            timeline = currentTransaction.currentTimeline,
            additionalInfo = UndoAction.Info(
                transactionOnTop = previousTransaction,
                undidTransaction = currentTransaction
            )
        )
    }
}
