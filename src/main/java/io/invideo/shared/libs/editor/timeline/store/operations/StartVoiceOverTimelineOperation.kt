/*
 * Creates an audio clip from the seeker time to the end of the base media and inserts it through
 * AddVoiceOverOp. It returns the new clip's id with the timeline so the caller can refer to that
 * clip afterwards.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.StartVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.baseMediaDuration
import io.invideo.shared.libs.editor.timeline.store.tags.AudioNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.setAudioNodeTags
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import kotlin.time.Duration

class StartVoiceOverTimelineOperation(
    private val addVoiceOverOp: AddVoiceOverOp,
) : TimelineOperationWithInfo<StartVoiceOverTimelineAction> {

    override fun invoke(
        action: StartVoiceOverTimelineAction,
        timeline: Timeline
    ): TimelineWithInfo {
        val startTime = action.seekerTime
        // The node starts with zero source, play and start times, at speed 1 and volume 1, and is
        // tagged as a voice-over.
        val voiceNode = AudioNode.createVoiceOverNode(path = action.path)
            .setAudioNodeTags(AudioNodeType.VOICE_OVER, true, "voiceover", false)
        // The clip and its render node each get their own freshly created identifier.
        val clip = Clip(
            id = Identifier.createNew(),
            renderNode = voiceNode,
            startTime = startTime,
            // The voice over spans from the seeker to the end of the base media.
            duration = timeline.baseMediaDuration() - startTime
        )
        // The reported id is the clip's id, not the audio node's.
        return TimelineWithInfo(
            timeline = addVoiceOverOp.invoke(
                params = AddVoiceOverOp.Params(clip),
                data = timeline
            ),
            additionalInfo = StartVoiceOverTimelineAction.Info(
                clipId = clip.id
            )
        )
    }

    private fun AudioNode.Companion.createVoiceOverNode(path: ResourcePath) = AudioNode(
        id = Identifier.createNew(),
        sourceDuration = Duration.ZERO,
        playDuration = Duration.ZERO,
        playStartTime = Duration.ZERO,
        speed = 1f,
        volume = 1f,
        resourcePath = path,
    )
}
