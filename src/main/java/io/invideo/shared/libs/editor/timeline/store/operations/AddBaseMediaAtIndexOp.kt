package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.ContainerSize

/**
 * Inserts a clip into the base-media layer and shifts every clip after it.
 */
class AddBaseMediaAtIndexOp : IOperation<AddBaseMediaAtIndexOp.Params, Timeline> {
	data class Params(
		val clip: Clip,
		val insertIndex: Int,
	)

	override fun invoke(
		params: Params,
		data: Timeline,
	): Timeline {
		/**
		 * Throws if the timeline has no base-media layer, so callers must add one first.
		 */
		val bgLayer = data.layers.first { it.layerType == LayerType.BASE_MEDIA }
		val insertIndex = params.insertIndex
		val clip = params.clip

		val newClips =
			if (insertIndex < 0) {
				// A negative index appends, and the clip keeps the startTime it was given.
				bgLayer.clips + clip
			} else {
				// Add the new element at the specified position.
				val part1 = bgLayer.clips.subList(0, insertIndex)
				val part2 =
					bgLayer.clips.subList(insertIndex, bgLayer.clips.size).map {
						// Later clips move right by the new clip's length. Example: a 2s insert
						// moves a clip at 4s to 6s.
						it.copy(startTime = it.startTime + clip.duration)
					}
				part1 + clip + part2
			}

		val bgLayerWithNewClip = bgLayer.copy(clips = newClips)

		// If `bgLayer.clips` is empty, this is the first clip of the layer, so we also set
		// `containerSize` and `blurIntensity`.
		val bgLayerWithSetupDetails =
			if (bgLayer.clips.isEmpty()) {
				val containerSize = data.canvasSizeInfo.currentSize
				val timings = bgLayerWithNewClip.backingNode
				val bgLayerWithSetupDetails =
					bgLayerWithNewClip.copy(
						backingNode =
							timings.copy(
								// Make sure `containerSize` matches the canvas size.
								containerSize = ContainerSize.Fixed(containerSize),
								// Apply the default background blur.
								bgIntensity = DEFAULT_BG_BLUR_INTENSITY,
							),
					)
				bgLayerWithSetupDetails
			} else {
				bgLayerWithNewClip
			}

		return data.update(bgLayerWithSetupDetails)
	}
}
