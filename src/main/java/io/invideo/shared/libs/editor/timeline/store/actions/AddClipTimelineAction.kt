/*
 * Describes a request to add a single clip at the seeker time with a given duration, where the
 * media is either a visual node or an audio node. Audio is split into music, which also carries a
 * name and a pro flag, and voice-over, which carries only the node. Successful results carry the
 * new clip's identifier.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.time.Duration

class AddClipTimelineAction(
    val media: Media,
    val seekerTime: Duration,
    val duration: Duration,
) : TimelineAction() {
    enum class Error : TimelineError {
        START_TIME_IS_HIGHER_THAN_BASE_MEDIA,
        MINIMUM_CLIP_DURATION
    }

    data class Info(
        val clipId: Identifier,
    ) : AdditionalInfo

    /**
     * Media is sealed, so a when over it can cover Visual, Music and VoiceOver without an else
     * branch.
     */
    sealed class Media {
        data class Visual(val visualNode: VisualNode, val name: String? = null) : Media()

        sealed class Audio : Media() {
            /**
             * Abstract, so code can read audioNode from any Audio value without checking its
             * subtype.
             */
            abstract val audioNode: AudioNode

            data class Music(
                override val audioNode: AudioNode,
                val name: String,
                val isPro: Boolean
            ) : Audio()

            data class VoiceOver(override val audioNode: AudioNode) : Audio()
        }
    }
}
