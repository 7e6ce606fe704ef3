/*
 * Handles taps on rendered nodes. It puts the editor back in standby when the tap hits the already
 * selected clip or hits no node. It then always sets or flips the render node selection.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.features.timeline.presentation.extensions.getClipContainingRenderNode
import io.invideo.shared.features.timeline.presentation.extensions.setOrFlipRenderNodeSelection
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState
import kotlinx.coroutines.flow.FlowCollector

class RenderNodeClickCollector(private val fragment: TimelinePanelFragment) :
    FlowCollector<Identifier?> {
    override suspend fun emit(renderNodeId: Identifier?) {
        if (renderNodeId != null) {
            // Standby is set only when the clip containing the node has the selected clip id; a
            // node in no clip gives null, which matches only when no clip is selected.
            if (fragment.timelineViewModel.getClipContainingRenderNode(renderNodeId)?.id ==
                fragment.timelineViewModel.selectedClipIdFlow.value
            )
                fragment.timelinePanelViewModel.setEditorState(EditorState.StandBy)
        } else {
            // A null id means the tap hit no node, so the editor always returns to standby.
            fragment.timelinePanelViewModel.setEditorState(EditorState.StandBy)
        }

        // Runs for every tap, null included, after any editor state change, so the selection
        // update comes last.
        fragment.timelineViewModel.setOrFlipRenderNodeSelection(
            renderNodeId = renderNodeId
        )
    }
}
