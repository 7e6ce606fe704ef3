/*
 * Moves a clip that lies outside the base media layer to the action's drop time and to a target
 * layer. ensureClipIsInNonBaseLayer runs first and rejects base media clips. The clip is then
 * deleted with DeleteClipOp and either added to an existing layer through AddClipToLayerOp or put
 * in a new layer whose type follows its render node. An unknown clip id returns the timeline
 * unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.addLayer
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.actions.MoveBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class MoveClipTimelineOperation(
    private val addClipToLayerOp: AddClipToLayerOp,
    private val deleteClipOp: DeleteClipOp,
) : TimelineOperation<MoveClipTimelineAction> {
    override fun invoke(
        action: MoveClipTimelineAction,
        timeline: Timeline
    ): Timeline {
        // Throws before any change is made; its single also throws unless exactly one BASE_MEDIA
        // layer exists.
        timeline.ensureClipIsInNonBaseLayer(action.clipId)
        return timeline
            .getClipOrNull(id = action.clipId)
            ?.let { clip ->
                val updatedClip = clip.copy(startTime = action.dropTime)
                // Recorded before deletion, so a fallback layer can be placed where the clip came
                // from; the lookup matches the clip by equality, not by id.
                val originalLayerIndex = timeline
                    .layers
                    .indexOfFirst { layer -> layer.clips.contains(clip) }
                deleteClipOp(
                    params = DeleteClipOp.Params(clipId = action.clipId),
                    data = timeline,
                ).let { timelineWithoutClip ->
                    val targetLayerIndex = timelineWithoutClip
                        .layers
                        .indexOfFirst { layer -> layer.id == action.layerId }
                    // An existing layer is used only when no new layer is requested and the target
                    // id still exists after deletion.
                    if (!action.isNewLayer && targetLayerIndex >= 0) {
                        timelineWithoutClip
                            .layers
                            .elementAt(targetLayerIndex)
                            .let { targetLayer ->
                                addClipToLayerOp(
                                    params = AddClipToLayerOp.Params(clip = updatedClip),
                                    data = targetLayer,
                                ).also {
                                    // When AddClipToLayerOp returns the very same layer instance,
                                    // that counts as no room, and check throws
                                    // IllegalStateException.
                                    check(it !== targetLayer) { "Not enough space in target layer" }
                                }
                            }
                            .run {
                                timelineWithoutClip.update(layer = this)
                            }
                    } else {
                        // AudioNode maps to an AUDIO layer and VisualNode to a VISUAL layer, which
                        // holds only the moved clip.
                        when (updatedClip.renderNode) {
                            is AudioNode -> LayerType.AUDIO
                            is VisualNode -> LayerType.VISUAL
                        }.let { layerType ->
                            createLayer(layerType = layerType, clips = listOf(updatedClip))
                        }.run {
                            // A requested new layer goes at the target's index, or is added
                            // without an index when the target is missing. A failed lookup of an
                            // existing target falls back to the original index: a clip from layer
                            // 3 gets a new layer at index 3.
                            if (action.isNewLayer) {
                                if (targetLayerIndex >= 0) {
                                    timelineWithoutClip.addLayer(targetLayerIndex, this)
                                } else {
                                    timelineWithoutClip.addLayer(layer = this)
                                }
                            } else {
                                timelineWithoutClip.addLayer(index = originalLayerIndex, layer = this)
                            }
                        }
                    }
                }
            } ?: timeline
    }

    /**
     * takeIf turns false into null, so the throw runs only when the base layer holds the id.
     */
    private fun Timeline.ensureClipIsInNonBaseLayer(clipId: Identifier) {
        layers.single { layer -> layer.layerType == LayerType.BASE_MEDIA }
            .let { baseMediaLayer ->
                baseMediaLayer.clips.any { clip -> clip.id == clipId }
            }.takeIf { it }
            ?.apply {
                throw IllegalArgumentException(
                    "Attempted to move clip in base media using " +
                        "${MoveClipTimelineAction::class.simpleName}. " +
                        "Did you meant to use ${MoveBaseMediaTimelineAction::class.simpleName}?"
                )
            }
    }
}
