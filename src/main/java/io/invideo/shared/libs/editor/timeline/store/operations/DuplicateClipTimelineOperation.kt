/*
 * Duplicates the clip named by the action and reports where the copy went. The clip is found in
 * its layer and copied with a fresh Identifier and a render node from createCopyAssigningNewId,
 * paired with the source's index in that layer. Base media copies go to AddBaseMediaAtIndexOp
 * right after the source. Visual and audio copies go to AddNonBaseMediaClipOp with the source's
 * layer type. Both paths return the new timeline together with a DuplicateClipInfo that carries
 * the copy's id.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.DuplicateClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.renderNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.extensions.createCopyAssigningNewId

import kotlin.time.DurationUnit

class DuplicateClipTimelineOperation(
    private val addBaseMediaAtIndexOp: AddBaseMediaAtIndexOp,
    private val addNonBaseMediaClipOp: AddNonBaseMediaClipOp,
) : TimelineOperationWithInfo<DuplicateClipTimelineAction> {
    override fun invoke(
        action: DuplicateClipTimelineAction,
        timeline: Timeline
    ): TimelineWithInfo {
        // first throws NoSuchElementException if no layer holds the clip id; the block yields a
        // Pair of (copied clip, source index in its layer).
        val clip = timeline.layers.first { layer ->
            layer.clips.any { clip ->
                clip.id == action.clipId
            }
        }.run {
            val primaryClipIndex = clips.indexOfFirst { it.id == action.clipId }
            clips[primaryClipIndex].run {
                // The copy shares no Identifier with the source: the clip gets
                // Identifier.createNew() and the render node goes through
                // createCopyAssigningNewId.
                val newRenderNode = renderNode.createCopyAssigningNewId()
                copy(
                    id = Identifier.createNew(),
                    renderNode = newRenderNode
                ) to primaryClipIndex
            }
        }
        // Repeats the search from the top with the same predicate, so once that search succeeded
        // the !! cannot fail.
        return when (val sourceLayerType = timeline.layers.find { layer -> layer.clips.any { it.id == action.clipId } }!!.layerType) {
            LayerType.BASE_MEDIA ->
                clip.run {
                    // clipStart is the source's end time in seconds. For example, a clip
                    // ending at 4.5 s reports 4.5, which is where the copy begins.
                    val info = DuplicateClipTimelineAction.DuplicateClipInfo(
                        clipId = first.id,
                        clipStart = first.endTime.toDouble(DurationUnit.SECONDS),
                        layerType = sourceLayerType,
                        renderNodeType = first.renderNode.renderNodeType(),
                    )
                    // The copy starts where the source ends and is inserted at source index + 1,
                    // directly after it; a source at index 2 puts the copy at index 3.
                    val copiedClip = first.copy(startTime = first.endTime).let {
                        addBaseMediaAtIndexOp(AddBaseMediaAtIndexOp.Params(it, second + 1), timeline)
                    }
                    TimelineWithInfo(
                        timeline = copiedClip,
                        additionalInfo = info,
                    )
                }

            LayerType.VISUAL,
            LayerType.AUDIO -> {
                clip.run {
                    val layerType = sourceLayerType

                    val info = DuplicateClipTimelineAction.DuplicateClipInfo(
                        clipId = first.id,
                        clipStart = first.startTime.toDouble(DurationUnit.SECONDS),
                        layerType = layerType,
                        renderNodeType = first.renderNode.renderNodeType(),
                    )
                    // The copy keeps the source's start time, since only id and render node were
                    // changed; placement is left to AddNonBaseMediaClipOp, and clipStart reports
                    // that unchanged start.
                    val copiedClip = addNonBaseMediaClipOp(
                        params = AddNonBaseMediaClipOp.Params(
                            type = layerType,
                            clip = first
                        ),
                        timeline
                    )
                    TimelineWithInfo(
                        timeline = copiedClip,
                        additionalInfo = info,
                    )
                }
            }
        }
    }
}
