/*
 * Operation type that returns a TimelineWithInfo, carrying extra data back alongside the updated
 * timeline.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction

sealed interface TimelineOperationWithInfo<T : TimelineAction> :
    BaseTimelineOperation<T, TimelineWithInfo>
