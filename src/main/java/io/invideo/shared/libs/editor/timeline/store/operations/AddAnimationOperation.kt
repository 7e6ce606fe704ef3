/*
 * Adds a set of IN or OUT animations to a clip's visual node and reports where the set sits on the
 * timeline. First it finds the clip and checks that the opposite-type animation leaves enough
 * room. It then builds one Animation per config, all sharing one start and one duration, and swaps
 * them into the node through addOrReplaceAnimations. Finally it rereads the updated clip to
 * compute the reported info. A missing clip or a non-visual node returns the timeline unchanged
 * with null info.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.extensions.animationInDuration
import io.invideo.shared.libs.editor.timeline.store.extensions.animationOutDuration
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.editor.timeline.store.tags.setAnimationElementId
import io.invideo.shared.libs.editor.timeline.store.tags.setAnimationType
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.TimingFunction
import io.invideo.shared.libs.graphics.rendernode.animation.Value
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Adds an animation to a clip in the timeline and returns info about the added animation.
 */
class AddAnimationOperation : TimelineOperationWithInfo<AddAnimationAction> {
	override fun invoke(
		action: AddAnimationAction,
		timeline: Timeline,
	): TimelineWithInfo {
		val clip = timeline.getClipOrNull(action.clipId) ?: return TimelineWithInfo(timeline, null)
		val node = clip.renderNode as? VisualNode ?: return TimelineWithInfo(timeline, null)

		// check if there is space to add an animation
		val freeSpace =
			when (action.animationType) {
				// Only the opposite type's duration is subtracted, because an existing animation
				// of the same type is replaced. For example, a 5 s clip with a 2 s OUT leaves 3 s
				// for an IN.
				AnimationType.IN -> clip.duration - node.animationOutDuration()
				AnimationType.OUT -> clip.duration - node.animationInDuration()
			}
		// A duration exactly equal to the free space is accepted.
		if (freeSpace < action.duration) {
			throw TimelineErrorException(error = AddAnimationAction.Error.NOT_ENOUGH_SPACE_TO_ADD_ANIMATION)
		}

		val animationType = action.animationType
		// IN passes true as the second argument of Value.Relative, and OUT passes false.
		val isRelative = animationType == AnimationType.IN
		val animationStart =
			when (animationType) {
				AnimationType.IN -> 0.toDuration(DurationUnit.SECONDS)
				// Start times are measured from the clip's start, since IN begins at zero. A 1.5 s
				// OUT on a 5 s clip therefore starts at 3.5 s, so it ends with the clip.
				AnimationType.OUT -> clip.duration - action.duration
			}

		// build the new animations from the action's configs
		val animations =
			action.configs
				.map {
					Animation(
						property = it.nodeProperty,
						value = Value.Relative(it.delta, isRelative),
						startTime = animationStart,
						duration = action.duration,
						timingFunction = TimingFunction.Curves(it.svgPath),
					).setAnimationElementId(
						action.elementId,
					).setAnimationType(action.animationType)
				}

		val timelineWithAnimation =
			timeline.updateNode(node.addOrReplaceAnimations(action.animationType, animations))
		// get updated clip instance
		val clipWithAnimation = timelineWithAnimation.getClip(clip.id)
		// getAnimationInfo uses first(), which throws NoSuchElementException if the updated node
		// holds no animation of this type.
		val info = getAnimationInfo(action.animationType, clipWithAnimation)
		return TimelineWithInfo(timelineWithAnimation, info)
	}

	private fun getAnimationInfo(
		type: AnimationType,
		clip: Clip,
	): AddAnimationAction.Info {
		val node = clip.renderNode as VisualNode
		val animation = node.animations.first { it.animationType == type }
		return AddAnimationAction.Info(
			startTimeMs =
				when (type) {
					AnimationType.IN -> clip.startTime
					// Unlike animationStart, these times are on the timeline. A 2 s OUT on a clip
					// ending at 10 s reports a start of 8 s.
					AnimationType.OUT -> clip.endTime - animation.duration
				},
			durationMs = animation.duration,
		)
	}
}
