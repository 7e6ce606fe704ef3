/*
 * Keeps edit history in two transaction stacks. add pushes onto undo and clears redo. undo moves
 * the top transaction from undo to redo, and redo moves it back. stateFlow turns both stack sizes
 * into enablement flags.
 */
package io.invideo.shared.libs.editor.timeline.store.undoredo

import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class UndoRedo(
    maxSize: Int,
) {

    private val undoStack = TransactionStack(maxSize = maxSize)
    private val redoStack = TransactionStack(maxSize = maxSize)

    data class State(
        val canUndo: Boolean,
        val canRedo: Boolean,
    )

    init {
        require(maxSize > 0) {
            "maxSize must be greater than 0, but was $maxSize"
        }
    }

    /**
     * For example, sizes 2 and 0 give canUndo true and canRedo false.
     */
    internal val stateFlow: Flow<State> = combine(
        undoStack.sizeStateFlow,
        redoStack.sizeStateFlow
    ) { undo, redo ->
        State(
            canUndo = undo > 0,
            canRedo = redo > 0,
        )
    }

    internal fun add(transaction: TimelineTransaction.Success) {
        undoStack.pushTransaction(transaction)
        // A new edit drops the redo branch, so redo can't replay transactions that follow an older
        // state.
        redoStack.clear()
    }

    internal fun undo() = undoStack.pop().also {
        redoStack.pushTransaction(it)
    }


    internal fun redo() = redoStack.pop().also {
        undoStack.pushTransaction(it)
    }

    internal fun peekUndo(): TimelineTransaction.Success? {
        return undoStack.peek()
    }
}
