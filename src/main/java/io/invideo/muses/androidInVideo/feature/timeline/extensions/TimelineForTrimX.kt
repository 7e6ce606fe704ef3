/*
 * Applies a trim-handle change to a timeline layer and returns a new layer.
 * onUpdateCallAfterTrimOperation converts the media-time change into timeline time using the
 * clip's speed. It then adjusts the clip's duration and, through updatePlayDuration and
 * updatePlayStartTime, the play window of its render node. On base media layers every later clip
 * shifts by the same amount. On other layers only the trimmed clip changes, and its audio node is
 * tagged transient while the trim is in progress.
 */
package io.invideo.muses.androidInVideo.feature.timeline.extensions

import android.util.Log
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.TrimState
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.tags.setTransientTag
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.graphics.rendernode.extensions.updateBaseClipNode
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.speed
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import kotlin.time.Duration

fun Layer.onUpdateCallAfterTrimOperation(
    clip: Clip,
    clipIndex: Int,
    durationDiff: Duration,
    trimHandle: TrimHandle,
    trimState: TrimState
): Layer {
    // Collects each shifted clip. The loops read clips from the original receiver but write into
    // this copy.
    var updatedLayer = this
    // Timeline duration change, scaled by the clip's playback speed
    val adjustedDuration = durationDiff.div(clip.speed)
    // Example: a durationDiff of 2s at speed 2 gives an adjustedDuration of 1s. The render node's
    // play window changes by the full 2s of media, while the clip's timeline duration changes by
    // 1s.
    if(this.layerType == LayerType.BASE_MEDIA) {
        if (trimHandle == TrimHandle.RIGHT) {
            // Right trim handle
            // Update all subsequent clips' start times
            if (clipIndex < clips.size - 1) {
                // Growing the clip's end by adjustedDuration pushes every later clip later by the
                // same amount; a negative diff pulls them earlier.
                for (i in clipIndex + 1 until clips.size) {
                    val nextClip = clips[i]
                    updatedLayer = updatedLayer.update(
                        nextClip.copy(
                            startTime = nextClip.startTime + adjustedDuration
                        )
                    )
                }
            }

            // Update the trimmed clip's duration and play duration
            val updatedRenderNode = clip.renderNode.updatePlayDuration(durationDiff)
            Log.i(
                "UpdatedDuration",
                "Assigned duration::" + (clip.duration + adjustedDuration).toString()
            )
            return updatedLayer.update(
                clip.copy(
                    duration = clip.duration + adjustedDuration,
                    renderNode = updatedRenderNode
                )
            )
        } else {
            // Left trim handle
            // Update all subsequent clips' start times
            if (clipIndex < clips.size - 1) {
                // On the left handle a positive durationDiff shortens the clip, so later clips
                // move earlier by adjustedDuration while the trimmed clip keeps its startTime.
                for (i in clipIndex + 1 until clips.size) {
                    val nextClip = clips[i]
                    updatedLayer = updatedLayer.update(
                        nextClip.copy(
                            startTime = nextClip.startTime - adjustedDuration
                        )
                    )
                }
            }

            // Update the trimmed clip's duration and play duration/start time
            val updatedRenderNode =
                clip.renderNode.updatePlayStartTime(durationDiff)
                    .updatePlayDuration(-durationDiff)
            // Play start advances and play duration shrinks by the same media amount, so the end
            // of the media window stays where it was.
            return updatedLayer.update(
                clip.copy(
                    duration = clip.duration - adjustedDuration,
                    renderNode = updatedRenderNode
                )
            )
        }

    } else {
        // No later clips move on these layers; only the trimmed clip changes, and its render
        // node's transient tag follows trimState.
        if (trimHandle == TrimHandle.RIGHT) {
            return updatedLayer.update(
                clip.copy(
                    renderNode = clip.renderNode.updatePlayDuration(durationDiff).updateTransientState(trimState),
                    duration = clip.duration + adjustedDuration
                ))
        } else {
            // A left trim here moves the clip's startTime forward by adjustedDuration while its
            // duration shrinks by the same amount, so its end time stays in place.
            return updatedLayer.update(
                clip.copy(
                    renderNode = clip.renderNode.updatePlayStartTime(durationDiff)
                        .updatePlayDuration(-durationDiff).updateTransientState(trimState),
                    startTime = clip.startTime + adjustedDuration,
                    duration = clip.duration - adjustedDuration
                ))
        }
    }
}

/**
 * Sets an audio node's transient tag to whether trimState is INPROGRESS, so any other state clears
 * it; other node types are returned unchanged.
 */
fun RenderNode.updateTransientState(trimState : TrimState) : RenderNode {
    if(this is AudioNode)
        return (this.setTransientTag(trimState == TrimState.INPROGRESS))
    return this
}
// Adjusts the play duration of the underlying video or audio node
fun RenderNode.updatePlayDuration(durationDiff: Duration): RenderNode {
    // Only a visual node whose base leaf is a video gets its playDuration shifted. Other visual
    // nodes, or a missing base leaf, come back unchanged, and any non-visual node is handled as an
    // AudioNode.
    if(this is VisualNode) {
        val visualNode = this
        val leafNode = visualNode.getBaseLeafNode()?.node
        if (leafNode is Node.Video) {
            return visualNode.getBaseLeafNode()?.let { baseLeafNode ->
                visualNode.updateBaseClipNode(
                    baseLeafNode.copy(
                        node = leafNode.copy(
                            playDuration = leafNode.playDuration + durationDiff,
                        )
                    )
                )
            } ?: visualNode
        } else {
            return visualNode
        }
    } else {
        return (this as AudioNode).copy(playDuration = this.playDuration + durationDiff)
    }
}

/**
 * Works like updatePlayDuration but shifts playStartTime; left-handle trims pair it with
 * updatePlayDuration of the negated diff.
 */
fun RenderNode.updatePlayStartTime(durationDiff: Duration): RenderNode {
    if(this is VisualNode) {
        val visualNode = this
        val leafNode = visualNode.getBaseLeafNode()?.node
        if (leafNode is Node.Video) {
            return visualNode.getBaseLeafNode()?.let { baseLeafNode ->
                visualNode.updateBaseClipNode(
                    baseLeafNode.copy(
                        node = leafNode.copy(
                            playStartTime = leafNode.playStartTime + durationDiff,
                        )
                    )
                )
            } ?: visualNode
        } else {
            return visualNode
        }
    } else {
        return (this as AudioNode).copy(playStartTime = this.playStartTime + durationDiff)
    }
}
