/*
 * Describes a request to place a list of base media on the timeline at the seeker time. It
 * declares the errors it can fail with and the info returned for a placed clip.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import kotlin.time.Duration

class AddBaseMediaTimelineAction(
    val mediaList: List<Media>,
    val seekerTime: Duration
) : TimelineAction() {
    enum class Error : TimelineError {
        START_TIME_IS_HIGHER_THAN_BASE_MEDIA,
        MINIMUM_CLIP_DURATION
    }

    data class Info(
        val clipId: Identifier,
        val clipStart: Double
    ) : AdditionalInfo

    /**
     * Each item pairs its render node with the clip length to use for it.
     */
    data class Media(val renderNode: RenderNode, val clipLength: Duration)
}
