/*
 * Undo and redo each record a telemetry event first, then dispatch a shared action object for the
 * store to handle.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.actions.RedoAction
import io.invideo.shared.libs.editor.timeline.store.actions.UndoAction

fun TimelineViewModel.undo() {
    telemetry.eventUndo()
    dispatch(UndoAction)
}

fun TimelineViewModel.redo() {
    telemetry.eventRedo()
    dispatch(RedoAction)
}
