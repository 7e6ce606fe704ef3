package io.invideo.shared.features.timeline.presentation.completionhandlers

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.transactionlistener.TypedTransactionListener
import io.invideo.shared.libs.editor.timeline.store.actions.RedoAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.UndoAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError

/**
 * When most actions are completed (through the callback) they are followed by an argument when successful
 * and with a error in case of failure.
 *
 * In case of the undo action you receive a optional transaction as an argument so this callback forwards
 * this transaction to the registered handler.
 */

fun TimelineViewModel.registerUndoCompletionHandler() {
    // The contains check makes registration idempotent: a second call keeps the listener already
    // stored for UndoAction instead of replacing it.
    if (!transactionListenerRegistry.contains(UndoAction::class)) {
        transactionListenerRegistry[UndoAction::class] =
            object : TypedTransactionListener<TimelineAction, UndoAction.Info, TimelineError>(
                UndoAction.Info::class,
                TimelineError::class
            ) {
                override fun onTransactionSuccess(action: TimelineAction, typedInfo: UndoAction.Info?) {
                    // A successful undo must carry an Info; a null here throws
                    // IllegalArgumentException.
                    requireNotNull(typedInfo)
                    // Only a non-null transactionOnTop is forwarded; when it is null, no
                    // transaction listener is called.
                    typedInfo.transactionOnTop?.let { transactionOnTop ->
                        callTransactionListener(transactionOnTop)
                    }
                }

                // A failed undo produces no callback.
                override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                    // Do nothing
                }
            }
    }
}

fun TimelineViewModel.registerRedoCompletionHandler() {
    // Same idempotent registration as undo, keyed by RedoAction.
    if (!transactionListenerRegistry.contains(RedoAction::class)) {
        transactionListenerRegistry[RedoAction::class] =
            object : TypedTransactionListener<TimelineAction, RedoAction.Info, TimelineError>(
                RedoAction.Info::class,
                TimelineError::class
            ) {
                override fun onTransactionSuccess(action: TimelineAction, typedInfo: RedoAction.Info?) {
                    // A successful redo must carry an Info; a null here throws
                    // IllegalArgumentException.
                    requireNotNull(typedInfo)
                    typedInfo.transactionOnTop?.let { transactionOnTop ->
                        callTransactionListener(transactionOnTop)
                    }
                }

                override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                    // Do nothing
                }
            }
    }
}
