/*
 * Maps taps on clips or render nodes to clip selection. A render node id is resolved to the clip
 * that contains it, in the active timeline of the current transaction state, and the watermark id
 * also fires a call-to-action event. The toggle variants clear the selection when the chosen clip
 * is already selected.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.extensions.findClipContainingRenderNode
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.activeTimeline
import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * With clip A selected, passing A clears the selection and passing B selects B. Passing null
 * always ends with no selection.
 */
fun TimelineViewModel.setOrFlipClipSelection(clipId: Identifier?) {
    val selectedClipId = selectedClipIdFlow.value
    if (selectedClipId == clipId) {
        selectClip(null)
    } else {
        selectClip(clipId)
    }
}

fun TimelineViewModel.setOrFlipRenderNodeSelection(renderNodeId: Identifier?) {
    triggerWaterMarkCta(renderNodeId)
    // A null id, or a node that is not in any clip, gives a null clip id, and toggling with null
    // clears the selection.
    val clip = getClipContainingRenderNode(renderNodeId)
    setOrFlipClipSelection(clip?.id)
}

fun TimelineViewModel.selectRenderNode(renderNodeId: Identifier?) {
    triggerWaterMarkCta(renderNodeId)
    val clip = getClipContainingRenderNode(renderNodeId)
    selectClip(clip?.id)
}

private fun TimelineViewModel.triggerWaterMarkCta(renderNodeId: Identifier?) {
    if (renderNodeId?.value == WATERMARK_IDENTIFIER) {
        dispatchEvent(TimelineViewModel.Event.WaterMarkCta)
    }
}

/**
 * Reads a snapshot of the flow's current value, so the lookup reflects the state at the moment of
 * the call. A null id returns null without searching.
 */
fun TimelineViewModel.getClipContainingRenderNode(renderNodeId: Identifier?): Clip? = renderNodeId?.let {
    timelineTransactionStateFlow.value.activeTimeline.findClipContainingRenderNode(
        renderNodeId = renderNodeId
    )
}

private const val WATERMARK_IDENTIFIER = "WATERMARK"

fun TimelineViewModel.getClipOrNull(clipId: Identifier): Clip? =
    timelineTransactionStateFlow.value.activeTimeline.getClipOrNull(clipId)
