/*
 * Places a clip into the first free gap in a layer that fully contains the clip's time range. It
 * relies on the layer's clips being ordered by start time. When no gap fits, the same layer
 * instance is returned, and callers detect that by identity.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.addClip
import io.invideo.shared.libs.editor.timeline.timeRange
import io.invideo.shared.libs.editor.timeline.utils.contains
import kotlin.time.Duration

class AddClipToLayerOp :
    IOperation<AddClipToLayerOp.Params, Layer> {

    data class Params(
        val clip: Clip,
    )

    override fun invoke(params: Params, data: Layer): Layer {
        val clip = params.clip

        /**
         * The first gap runs from zero to the first clip's start, and each later gap runs from a
         * clip's end to the next clip's start. The final gap is open to infinity, and a gap's
         * index is also the insertion index. For example, clips at 2–4s and 6–8s give the gaps
         * 0–2, 4–6 and 8–∞, so a clip at 4.5–5.5s is inserted at index 1. An empty layer has the
         * single gap 0–∞.
         */
        val validRanges = buildList {
            add(Duration.ZERO..(data.clips.firstOrNull()?.startTime ?: Duration.INFINITE))
            data.clips.forEachIndexed { index, element ->
                val nextClip = data.clips.getOrNull(index + 1)
                add(element.endTime..(nextClip?.startTime ?: Duration.INFINITE))
            }
        }

        for ((i, range) in validRanges.withIndex()) {
            if (range.contains(clip.timeRange)) {
                return data.addClip(index = i, clip = clip)
            }
        }

        return data
    }
}
