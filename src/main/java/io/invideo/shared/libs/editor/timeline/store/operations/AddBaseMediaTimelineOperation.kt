package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.addLayer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationConfig
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.store.transformVisualNodeBaseMedia
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AddBaseMediaTimelineOperation(
	private val addBaseMediaAtIndexOp: AddBaseMediaAtIndexOp,
	private val config: TimelineOperationConfig,
) : TimelineOperationWithInfo<AddBaseMediaTimelineAction> {
	override fun invoke(
		action: AddBaseMediaTimelineAction,
		timeline: Timeline,
	): TimelineWithInfo {
		// Timelines are immutable, so each step's result is passed on to the next one.
		var updateTimeline = timeline
		val visualNodes = action.mediaList
		var returnDetails: AddBaseMediaTimelineAction.Info? = null

		// Whether the background layer exists.
		val baseMediaLayerExists =
			timeline
				.layers
				.any { it.layerType == LayerType.BASE_MEDIA }

		// The background layer may be missing from the timeline.
		// Therefore, the background layer should be added manually if it is missing.
		if (!baseMediaLayerExists) {
			val layer = createLayer(LayerType.BASE_MEDIA, listOf())
			updateTimeline = updateTimeline.addLayer(layer)
		}

		// Each media is placed from the same seeker time. When the seeker is at or before the
		// insertion point, each later-processed media lands in front of the one inserted before
		// it. Walking in reverse then keeps the mediaList order.
		// Index of the first media this action appended after every clip, or -1.
		var appendedIndex = -1
		visualNodes.reversed().withIndex().forEach { (index, mediaWithDuration) ->
			// We'll have base layer here for sure because either it was there from start, or we added above.
			val layer = updateTimeline.layers.first { it.layerType == LayerType.BASE_MEDIA }

			val seekerTime = action.seekerTime
			val duration = mediaWithDuration.clipLength

			// Media shorter than 0.3s aborts the whole action, including media already placed in
			// earlier iterations.
			if (duration < 0.3.toDuration(DurationUnit.SECONDS)) {
				throw TimelineErrorException(AddBaseMediaTimelineAction.Error.MINIMUM_CLIP_DURATION)
			}

			// Evaluate where to place the new clip.
			val insertIndex: Int
			val clipStartTime: Duration
			// Once this action has appended media, go in front of it. Else use the first clip
			// starting at or after the seeker: the new clip takes its start, and that clip moves
			// right. If there is none, append at the last clip's end, or at zero on an empty layer.
			val firstIndexGreater = layer.clips.indexOfFirst { seekerTime <= it.startTime }
			if (appendedIndex >= 0) {
				insertIndex = appendedIndex
				clipStartTime = layer.clips[appendedIndex].startTime
			} else if (firstIndexGreater < 0) {
				insertIndex = firstIndexGreater
				clipStartTime =
					layer.clips
						.lastOrNull()
						?.endTime ?: Duration.ZERO
				appendedIndex = layer.clips.size
			} else {
				insertIndex = firstIndexGreater
				clipStartTime = layer.clips[firstIndexGreater].startTime
			}

			val autoTransformedNode =
				if (config.autoTransform) {
					val previewSize = updateTimeline.canvasSizeInfo.currentSize

					// Transform new, incoming media to be suitable for background.
					val autoTransformedNode =
						run {
							// Throws ClassCastException when autoTransform is on and the render
							// node is not a VisualNode.
							val tmpMedia = mediaWithDuration.renderNode as VisualNode
							tmpMedia.transformVisualNodeBaseMedia(previewSize)
						}
					autoTransformedNode
				} else {
					mediaWithDuration.renderNode
				}

			val mediaToInsert =
				Clip(
					id = Identifier.createNew(),
					renderNode = autoTransformedNode,
					startTime = clipStartTime,
					duration = duration,
				)

			// The list is walked in reverse, so the last index is the first media of the action; report its clip.
			if (index == visualNodes.lastIndex) {
				returnDetails =
					AddBaseMediaTimelineAction.Info(
						clipId = mediaToInsert.id,
						clipStart = clipStartTime.toDouble(DurationUnit.SECONDS),
					)
			}
			updateTimeline =
				addBaseMediaAtIndexOp(
					AddBaseMediaAtIndexOp.Params(mediaToInsert, insertIndex),
					updateTimeline,
				)
		}
		return TimelineWithInfo(updateTimeline, returnDetails)
	}
}
