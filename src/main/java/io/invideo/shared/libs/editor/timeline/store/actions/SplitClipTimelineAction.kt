/*
 * Requests splitting clip clipId at splitTime. As a data class, equal ids and times give equal
 * actions.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

data class SplitClipTimelineAction(
    val clipId: Identifier,
    val splitTime: Duration
) : TimelineAction() {

    enum class Error : TimelineError

    /**
     * Carries a single clip id as AdditionalInfo.
     */
    data class SplitClipInfo(val clipId: Identifier) : AdditionalInfo
}
