/*
 * Moves a base media clip to a new index in the single base media layer. The clip is removed with
 * DeleteBaseMediaOp, given a start time read from the clips that remain, and reinserted with
 * AddBaseMediaAtIndexOp. UpdateTransitionTimeOp then runs once per index in a fold. The start time
 * and the index list are both read from the timeline after removal, so removal must come first.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.actions.MoveBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.layerType

class MoveBaseMediaTimelineOperation(
    private val addBaseMediaAtIndexOp: AddBaseMediaAtIndexOp,
    private val deleteBaseMediaOp: DeleteBaseMediaOp,
    private val updateTransitionTimeOp: UpdateTransitionTimeOp,
) : TimelineOperation<MoveBaseMediaTimelineAction> {
    /**
     * The fold iterates the indices of the base layer taken after removal, which has one entry
     * fewer than the layer after reinsertion. Each step reads the base layer again from the
     * accumulated timeline. If getBaseLayerOrNull ever yields null, the non-local return exits
     * invoke with the timeline accumulated so far.
     */
    override fun invoke(
        action: MoveBaseMediaTimelineAction,
        timeline: Timeline
    ): Timeline {
        // single throws unless exactly one BASE_MEDIA layer exists, and first throws if the clip
        // id is not in it.
        return timeline.layers.single { layer ->
            layer.layerType == LayerType.BASE_MEDIA
        }.let { layer ->
            layer.clips.first { clip ->
                clip.id == action.clipId
            }.let { clip ->
                action.insertIndex to clip
            }
        }.let { (insertIndex, activeClip) ->
            deleteBaseMediaOp(DeleteBaseMediaOp.Params(activeClip.id), timeline)
                .let { timelineWithRemoval ->
                    timelineWithRemoval
                        .layers
                        .single { layer -> layer.layerType == LayerType.BASE_MEDIA }
                        .let { baseMediaLayer ->
                            baseMediaLayer
                                .clips
                                .let { baseMediaClips ->
                                    if (insertIndex == 0) {
                                        // Index 0 takes over the start of the current first clip.
                                        // Any other index starts at the end of the clip just
                                        // before the slot: if the remaining clips end at 3 s and 7
                                        // s, insertIndex 2 starts at 7 s.
                                        baseMediaClips.first().startTime
                                    } else {
                                        // An insertIndex larger than the remaining clip count
                                        // throws IndexOutOfBoundsException here.
                                        baseMediaClips[insertIndex - 1].endTime
                                    }
                                }
                        }.let { newStartTime ->
                            activeClip.copy(startTime = newStartTime)
                        }.let { clipWithUpdatedTiming ->
                            addBaseMediaAtIndexOp(
                                AddBaseMediaAtIndexOp.Params(
                                    clip = clipWithUpdatedTiming,
                                    insertIndex = insertIndex
                                ),
                                timelineWithRemoval,
                            ).let { timelineWithAddition ->
                                timelineWithRemoval
                                    .layers
                                    .single { layer -> layer.layerType == LayerType.BASE_MEDIA }
                                    .let { baseMediaLayer ->
                                        baseMediaLayer.clips.indices.toList()
                                    }.fold(timelineWithAddition) { timeline, clipIndex ->
                                        timeline
                                            .getBaseLayerOrNull()
                                            ?.let { baseLayer ->
                                                updateTransitionTimeOp(
                                                    UpdateTransitionTimeOp.Params(
                                                        clipIndex = clipIndex,
                                                        layer = baseLayer,
                                                    ),
                                                    timeline
                                                )
                                            } ?: return timeline
                                    }
                            }
                        }
                }
        }
    }
}
