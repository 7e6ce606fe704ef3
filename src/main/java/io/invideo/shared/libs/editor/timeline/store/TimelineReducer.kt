/*
 * Applies timeline actions by asking the operation factory for the operation matching each action
 * and invoking it on the given timeline. Operations come in two kinds: plain ones that return only
 * a timeline, and info-bearing ones that also return additional info. reduce and
 * reduceEmittingInfo each accept either kind, logging a warning when the kind does not match the
 * call, so callers should check willReturnInfo first to pick the right one.
 */
package io.invideo.shared.libs.editor.timeline.store

import co.touchlab.kermit.Logger

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineOperation
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineOperationWithInfo

class TimelineReducer(
    private val operationFactory: TimelineOperationFactory,
    private val logger: Logger
) {
    /**
     * True only when the action's operation is info-bearing; the factory is queried but nothing is
     * invoked.
     */
    internal fun willReturnInfo(action: TimelineAction): Boolean {
        val operation = operationFactory.getBaseOperationFor(action)

        return when (operation) {
            is TimelineOperation -> false
            is TimelineOperationWithInfo -> true
        }
    }

    internal fun reduce(action: TimelineAction, timeline: Timeline): Timeline {
        val operation = operationFactory.getBaseOperationFor(action)

        return when (operation) {
            is TimelineOperation ->
                operation.invoke(
                    action = action,
                    timeline = timeline
                )
            is TimelineOperationWithInfo -> {
                // The warning is built lazily; the info is discarded and only the timeline is
                // returned.
                logger.w {
                    """Operation for ${action::class} returns additional info that is ignored. 
                        |Use reduceEmittingInfo instead of reduce.
                    """.trimMargin()
                }
                operation.invoke(
                    action = action,
                    timeline = timeline
                ).timeline
            }

        }
    }

    internal fun reduceEmittingInfo(
        action: TimelineAction,
        timeline: Timeline
    ): TimelineWithInfo {
        val operation = operationFactory.getBaseOperationFor(action)

        return when (operation) {
            is TimelineOperationWithInfo -> {
                operation.invoke(
                    action = action,
                    timeline = timeline
                )
            }
            is TimelineOperation -> {
                logger.w {
                    """Operation for ${action::class} does not have additional info but was expected. 
                        |Use reduce instead of reduceEmittingInfo.
                    """.trimMargin()
                }
                // Wraps the plain result so callers always get a TimelineWithInfo, here with null
                // info.
                TimelineWithInfo(
                    timeline = operation.invoke(
                        action = action,
                        timeline = timeline
                    ),
                    additionalInfo = null
                )
            }
        }
    }
}
