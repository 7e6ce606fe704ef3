/*
 * Mirrors undo and redo availability onto the fragment's undo and redo buttons on every state
 * emission.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo
import kotlinx.coroutines.flow.FlowCollector

class UndoRedoStateCollector(private val fragment: TimelinePanelFragment) : FlowCollector<UndoRedo.State> {
    override suspend fun emit(value: UndoRedo.State) {
        // Both flags are written together from the same state value.
        fragment.binding.apply {
            undo.isEnabled = value.canUndo
            redo.isEnabled = value.canRedo
        }
    }
}
