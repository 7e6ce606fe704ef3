/*
 * Extension helpers over Timeline, Layer and Clip that sort layers by their layerType tag, apply a
 * clip transform to a chosen target, read playback properties from a clip's render node, and check
 * whether a split, transition or animation fits a clip's duration. The base layer is the one
 * BASE_MEDIA layer, and the base-layer helpers fall back to zero, false or the unchanged timeline
 * when it cannot be found. Transition checks look at a clip's neighbours in the base layer and
 * subtract half of each neighbouring transition. Animation checks look only at the clip's own in
 * and out durations. Changes are built with copy, update or updateChild rather than by mutating
 * the timeline.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MAXIMUM_ANIMATION_DURATION
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MAXIMUM_TRANSITION_DURATION
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_ANIMATION_DURATION
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_TRANSITION_DURATION
import io.invideo.shared.libs.editor.timeline.Transition
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.getLayerContainingClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.extensions.updateChild
import io.invideo.shared.libs.editor.timeline.store.extensions.animationInDuration
import io.invideo.shared.libs.editor.timeline.store.extensions.animationOutDuration
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Takes the endTime of the last clip in list order rather than the maximum endTime, and gives zero
 * when there is no base layer or it has no clips.
 */
fun Timeline.baseMediaDuration(): Duration =
    getBaseLayerOrNull()?.clips?.lastOrNull()?.endTime ?: Duration.ZERO

fun Timeline.baseLayerClipCount() = getBaseLayerOrNull()?.clips?.size ?: 0

/**
 * Matches by the list's equality check on the whole Clip, not by id alone.
 */
fun Timeline.isClipInBaseLayer(clip: Clip) = getBaseLayerOrNull()?.clips?.contains(clip) ?: false

val Layer.isBaseLayer: Boolean
    get() = layerType == LayerType.BASE_MEDIA

/**
 * singleOrNull gives null both when no base layer exists and when several do, so callers treat
 * duplicate base layers the same as a missing one.
 */
fun Timeline.getBaseLayerOrNull() = layers.singleOrNull { it.isBaseLayer }

val Layer.isVisualLayer get() = layerType == LayerType.VISUAL

val Timeline.visualLayers get() = layers.filter { it.isVisualLayer }

val Layer.isAudioLayer get() = layerType == LayerType.AUDIO

val Timeline.audioLayers get() = layers.filter { it.isAudioLayer }

fun Timeline.getLayerOrNull(identifier: Identifier): Layer? {
    return layers.find { it.id == identifier }
}

private fun Timeline.operateOnBaseClips(transform: (Clip) -> Clip): Timeline {
    // With no base layer the timeline comes back unchanged; otherwise every base clip is
    // transformed and the rebuilt layer is written back through update.
    val baseLayer = getBaseLayerOrNull() ?: return this
    return update(baseLayer.copy(clips = baseLayer.clips.map(transform)))
}

private fun Timeline.operateOnClip(clipId: Identifier, transform: (Clip) -> Clip): Timeline {
    // An unknown clip id returns the timeline unchanged; the transformed clip is written back
    // through updateChild.
    val clip = getClipOrNull(clipId) ?: return this
    return updateChild(transform(clip))
}

private fun Timeline.operateOnVisualLayers(transform: (Clip) -> Clip): Timeline {
    // Non-visual layers pass through as they are, and layer order is kept.
    return copy(layers = layers.map {
        if (it.layerType == LayerType.VISUAL) {
            it.copy(clips = it.clips.map(transform))
        } else {
            it
        }
    })
}

/**
 * Sends a transform to one clip, to every base clip, or to every clip in the visual layers; the
 * clip and base branches return this timeline when their target is missing.
 */
fun Timeline.operateOnTarget(target: ActionTarget, transform: (Clip) -> Clip) = when (target) {
    ActionTarget.BaseLayer -> operateOnBaseClips(transform)
    is ActionTarget.Clip -> operateOnClip(target.clipId, transform)
    ActionTarget.VisualLayers -> operateOnVisualLayers(transform)
}

/**
 * Only video leaves and audio nodes report a finite source length; still media, shapes, text,
 * GIFs, visual nodes without a base leaf and any other node kind give Duration.INFINITE.
 */
val Clip.sourceDuration: Duration
    get() {
        // The local copy lets the smart casts below work on a property value.
        val renderNode = renderNode
        return when {
            renderNode is VisualNode -> {
                renderNode.getBaseLeafNode()?.node?.let {
                    when (it) {
                        is Node.Video -> it.sourceDuration
                        is Node.Blank,
                        is Node.Image,
                        is Node.Text,
                        is Node.Gif,
                        -> Duration.INFINITE

                        is Node.SolidRect,
                        is Node.RoundRect,
                        is Node.Circle,
                        -> Duration.INFINITE
                    }
                } ?: Duration.INFINITE
            }

            renderNode is AudioNode -> renderNode.sourceDuration
            else -> Duration.INFINITE
        }
    }

/**
 * Playback rate as a Double; anything other than a video leaf, GIF leaf or audio node counts as
 * 1.0.
 */
val Clip.speed
    get() = renderNode.let {
        when (it) {
            is VisualNode -> {
                it.getBaseLeafNode()?.node?.let { node ->
                    when (node) {
                        is Node.Video -> node.speed.toDouble()
                        is Node.Gif -> node.speed.toDouble()
                        else -> 1.0
                    }
                } ?: 1.0
            }

            is AudioNode -> it.speed.toDouble()
            else -> 1.0
        }
    }

/**
 * Unlike sourceDuration, a GIF leaf reports its own value here; nodes with no play offset give
 * Duration.INFINITE.
 */
val Clip.playStartTime get() =
    renderNode.let {
        when (it) {
            is VisualNode -> it.getBaseLeafNode()?.node?.let { node ->
                when (node) {
                    is Node.Video -> node.playStartTime
                    is Node.Gif -> node.playStartTime
                    is Node.Blank,
                    is Node.Image,
                    is Node.Text,
                    -> Duration.INFINITE

                    is Node.SolidRect,
                    is Node.RoundRect,
                    is Node.Circle,
                    -> Duration.INFINITE
                }
            } ?: Duration.INFINITE

            is AudioNode -> it.playStartTime
            else -> Duration.INFINITE
        }
    }

/**
 * Both pieces must be at least 33 ms long; for a clip from 0 to 100 ms, a seeker at 50 ms gives 50
 * and 50 and passes, while a seeker at 20 ms leaves a 20 ms left piece and fails.
 */
fun Timeline.canSplitClip(clipId: Identifier, seekerTime: Duration): Boolean {
    val clip = getClipOrNull(clipId) ?: return false
    val minDuration = 33.0.milliseconds
    if (seekerTime - clip.startTime < minDuration || clip.endTime - seekerTime < minDuration) {
        return false
    }
    return true
}

fun List<Layer>.getSnappingPoints(): List<Duration> {
    // Gathers every clip's start and end; distinct drops a boundary shared by a clip that ends
    // where another starts, and the result is in layer then clip order, not sorted.
    return flatMap {
        it.clips.flatMap { clip ->
            listOf(clip.startTime, clip.endTime)
        }
    }.distinct()
}

fun Timeline.canApplyTransition(clipId: Identifier): Boolean {
    val baseLayer = getBaseLayerOrNull() ?: return false
    val clips = baseLayer.clips
    // The clip must be in the base layer; a clip in any other layer gives false.
    val index = clips.indexOfFirst { it.id == clipId }
    if (index == -1) return false
    val clip = clips[index]
    val clipTransition = clip.transition
    //  1. If the transition exists then the minimum valid duration of a transition
    //     should be minimumTransitionDuration
    //  2. If the transition doesn't exist then the overlap created by adding transition
    //     should leave BOTH the clips with a duration, where the minimum duration should
    //     leave a free space of minimumTransitionDuration on both the left and the
    //     right side of the transition
    val minimumTransitionDuration = MINIMUM_TRANSITION_DURATION.seconds
    if (clipTransition == null) {
        val previousClip = clips.getOrNull(index - 1)
        val currentClip = clip
        val nextClip = clips.getOrNull(index + 1)
        // A clip's transition sits at its boundary with the next clip, so the last base clip
        // cannot take a new one.
        nextClip ?: return false
        // A neighbouring transition overlaps each clip by half its length, and null counts as
        // zero.
        val previousTransitionDuration = previousClip?.transition.halfDuration
        val nextTransitionDuration = nextClip.transition.halfDuration
        val nextLeft = nextClip.duration - nextTransitionDuration
        val currentLeft = currentClip.duration - previousTransitionDuration
        // A new transition takes half its length from each side, so doubling the leftover is the
        // same as needing at least half the minimum on each side; e.g. a 2 s next clip with a 1 s
        // transition of its own leaves 1.5 s, tested as 3 s against the minimum.
        val canApplyRight = nextLeft * 2 >= minimumTransitionDuration
        val canApplyLeft = currentLeft * 2 >= minimumTransitionDuration
        if (!canApplyRight || !canApplyLeft) {
            return false
        }
    } else {
        // An existing transition only has to meet the minimum, whatever its neighbours leave.
        if (clipTransition.duration < minimumTransitionDuration) {
            return false
        }
    }
    return true
}

private val Transition?.halfDuration: Duration
    get() = this?.let { it.duration / 2 } ?: Duration.ZERO

/**
 * Example: a 4 s clip after a 2 s transition gives (4 − 1) × 2 = 6 s on the left, and a following
 * 3 s clip with no transition gives 6 s on the right, so the limit is 6 s or the maximum if
 * smaller.
 */
fun Timeline.getTransitionDurationLimit(clipId: Identifier): Duration {
    val baseLayer = getBaseLayerOrNull() ?: return Duration.ZERO
    val clip = baseLayer.getClip(clipId)
    val currentDuration = clip.transition?.duration
    val clips = baseLayer.clips
    // For the last base clip nextClip is null, so the right side and the limit come out as zero.
    val index = clips.indexOf(clip)
    val previousClip = clips.getOrNull(index - 1)
    val nextClip = clips.getOrNull(index + 1)
    val previousTransitionDuration = previousClip?.transition.halfDuration
    val nextTransitionDuration = nextClip?.transition.halfDuration
    val leftDuration = (clip.duration - previousTransitionDuration) * 2
    val rightDuration = ((nextClip?.duration ?: Duration.ZERO) - nextTransitionDuration) * 2
    val maxTransitionDurationAllowed = MAXIMUM_TRANSITION_DURATION.seconds
    val limit = minOf(minOf(leftDuration, rightDuration), maxTransitionDurationAllowed)
    // An existing transition is never reported above a limit smaller than its own length, so
    // shrinking neighbours cannot push the limit below its current value.
    return if (currentDuration != null) maxOf(currentDuration, limit) else limit
}

fun Timeline.canApplyAnimation(clipId: Identifier, type: AnimationType): Boolean {
    // Works on whatever layer holds the clip; requireNotNull throws IllegalArgumentException when
    // no layer holds it.
    val clip = requireNotNull(getLayerContainingClipOrNull(clipId)).clips.let { clips ->
        val index = clips.indexOfFirst { it.id == clipId }
        if (index == -1) return false
        clips[index]
    }
    val renderNode = clip.renderNode
    // Only visual clips carry animations; any other render node gives false.
    if (renderNode !is VisualNode) return false
    val inDuration = renderNode.animationInDuration()
    val outDuration = renderNode.animationOutDuration()
    val animationDuration = if (type == AnimationType.IN) inDuration else outDuration
    //  1. If the animation exists then the minimum valid duration of an animation
    //     should be minimumAnimationDuration
    //  2. If the animation doesn't exist then the overlap created by adding animation
    //     should leave the clip with a duration, where the minimum duration should
    //     leave a free space of minimumAnimationDuration on the side
    val minimumAnimationDuration = MINIMUM_ANIMATION_DURATION.seconds
    // If animation doesn't exist and clip duration - opposite side animation's duration is not larger than minimum animation duration
    if (animationDuration == Duration.ZERO) {
        val oppositeSideAnimationDuration = if (type == AnimationType.IN) outDuration else inDuration
        val currentLeft = clip.duration - oppositeSideAnimationDuration
        // Strict comparison: a 3 s clip with a 2 s out animation leaves 1 s for a new in
        // animation, which must be more than the minimum.
        if (currentLeft <= minimumAnimationDuration) return false
    } else if (animationDuration < minimumAnimationDuration) { // If animation exists and duration is smaller than minimum one
                return false
        }
    return true
}

fun Timeline.getAnimationDurationLimit(clipId: Identifier, type: AnimationType): Duration {
    // Same lookup as canApplyAnimation, so a missing layer throws here too.
    val clip = requireNotNull(getLayerContainingClipOrNull(clipId)).clips.let { clips ->
        val index = clips.indexOfFirst { it.id == clipId }
        if (index == -1) return Duration.ZERO
        clips[index]
    }
    val renderNode = clip.renderNode
    if (renderNode !is VisualNode) return Duration.ZERO
    val inDuration = renderNode.animationInDuration()
    val outDuration = renderNode.animationOutDuration()
    val oppositeAnimationDuration = if (type == AnimationType.IN) outDuration else inDuration
    // The same side's own animation is not subtracted, so an existing one can be resized up to
    // this remainder; e.g. a 5 s clip with a 2 s in animation gives 3 s for OUT, then capped at
    // the maximum.
    val currentLeft = clip.duration - oppositeAnimationDuration
    val maxDurationAllowed = MAXIMUM_ANIMATION_DURATION.seconds
    return minOf(currentLeft, maxDurationAllowed)
}
