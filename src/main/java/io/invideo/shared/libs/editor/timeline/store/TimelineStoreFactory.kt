/*
 * Declares how timeline stores and their reducers are built; createStore uses a default Config
 * when none is given.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * Creates [TimelineStore]s with undo-redo management, and their reducers.
 */
interface TimelineStoreFactory {
    fun createStore(timelineId: Identifier, config: Config = Config()): TimelineStore

    fun createTimelineReducer(config: Config): TimelineReducer

    /**
     * Defaults: undo-redo stack limited to 50 entries, hanging layers disallowed, auto transform
     * enabled.
     */
    data class Config(
        val maxUndoRedoStackSize: Int = DEFAULT_MAX_UNDO_REDO_STACK_SIZE,
        val allowHangingLayers: Boolean = DEFAULT_ALLOW_HANGING_LAYER,
        val autoTransform: Boolean = DEFAULT_AUTO_TRANSFORM,
    ) {

        companion object {
            const val DEFAULT_MAX_UNDO_REDO_STACK_SIZE = 50
            const val DEFAULT_ALLOW_HANGING_LAYER = false
            const val DEFAULT_AUTO_TRANSFORM = true
        }
    }
}
