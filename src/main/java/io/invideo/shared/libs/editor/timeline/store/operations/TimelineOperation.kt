/*
 * Operation type whose invocation yields a plain Timeline for its action type T.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction

sealed interface TimelineOperation<T : TimelineAction> :
    BaseTimelineOperation<T, Timeline>
