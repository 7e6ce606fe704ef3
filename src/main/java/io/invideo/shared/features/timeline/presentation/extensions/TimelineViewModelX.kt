/*
 * Read-only shortcuts on TimelineViewModel. The project and timeline ids unwrap values held in
 * projectInfo, and activeTimeline reads the transaction state flow's current value, so each read
 * reflects the state at call time.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.activeTimeline

val TimelineViewModel.projectId: String
    get() = projectInfo.projectId.value

val TimelineViewModel.timelineId: String
    get() = projectInfo.timelineId.value

val TimelineViewModel.activeTimeline: Timeline
    get() = timelineTransactionStateFlow.value.activeTimeline
