/*
 * Builds timeline stores and reducers from a factory config, wiring one UndoRedo stack sized by
 * the config into both the operation factory and the store. createStore shares that single
 * UndoRedo instance between the reducer's operations and the store, while the public
 * createTimelineReducer gives the reducer its own fresh UndoRedo that no store sees.
 */
package io.invideo.shared.libs.editor.timeline.store

import co.touchlab.kermit.Logger

import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo
import io.invideo.shared.libs.graphics.rendernode.Identifier

class DefaultTimelineStoreFactory(
    private val logger: Logger
) : TimelineStoreFactory {

    override fun createStore(
        timelineId: Identifier,
        config: TimelineStoreFactory.Config
    ): TimelineStore {
        // Created once here so the store and the operations it dispatches to work on the same
        // history.
        val undoRedo = UndoRedo(config.maxUndoRedoStackSize)
        val reducer = createTimelineReducer(config, undoRedo)

        return TimelineStore(
            timelineId = timelineId,
            reducer = reducer,
            undoRedo = undoRedo
        )
    }

    override fun createTimelineReducer(config: TimelineStoreFactory.Config): TimelineReducer {
        return createTimelineReducer(config, UndoRedo(config.maxUndoRedoStackSize))
    }

    private fun createTimelineReducer(
        config: TimelineStoreFactory.Config,
        undoRedo: UndoRedo
    ): TimelineReducer {
        val operationFactory = TimelineOperationFactory(
            undoRedo = undoRedo,
            config = config.toTimelineOperationConfig()
        )

        return TimelineReducer(
            operationFactory = operationFactory,
            logger = logger
        )
    }

    private fun TimelineStoreFactory.Config.toTimelineOperationConfig() =
        TimelineOperationConfig(
            allowHangingLayers = allowHangingLayers,
            autoTransform = autoTransform
        )
}
