/*
 * Places a voice-over clip on an audio layer. Instead of searching gaps, it accepts a layer only
 * when the clip starts at or after that layer's last clip ends. If no audio layer qualifies, the
 * clip gets a new audio layer of its own.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.addClip
import io.invideo.shared.libs.editor.timeline.extensions.addLayer
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationConfig
import io.invideo.shared.libs.editor.timeline.store.baseMediaDuration
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import kotlin.time.Duration

class AddVoiceOverOp(
    private val config: TimelineOperationConfig,
) : IOperation<AddVoiceOverOp.Params, Timeline> {

    data class Params(
        val clip: Clip,
    )

    override fun invoke(params: Params, data: Timeline): Timeline {
        /**
         * The limit is unbounded with hanging layers, and is the base media duration otherwise.
         */
        val duration = if (config.allowHangingLayers) Duration.INFINITE else data.baseMediaDuration()
        val layers = data.layers.filter {
            it.layerType == LayerType.AUDIO
        }

        for (layer in layers) {
            val lastClip = layer.clips.lastOrNull()
            val endTime = lastClip?.endTime ?: Duration.ZERO
            // A layer qualifies when its last clip ends before the limit and no later than the new
            // clip's start. For example, with the last clip ending at 5s and a 10s limit, a
            // voice-over at 6s goes here, while one at 4s moves on to the next layer. An empty
            // layer counts as ending at zero.
            if (endTime < duration && endTime <= params.clip.startTime) {
                return data.update(layer.addClip(clip = params.clip))
            }
        }

        return data.addLayer(createLayer(layerType = LayerType.AUDIO, clips = listOf(params.clip)))
    }
}
