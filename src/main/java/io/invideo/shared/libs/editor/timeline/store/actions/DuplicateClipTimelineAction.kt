/*
 * Models a request to duplicate the clip named by clipId. Because it is a data class, two requests
 * for the same clip compare equal.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier

data class DuplicateClipTimelineAction(
    val clipId: Identifier,
) : TimelineAction() {

    enum class Error : TimelineError

    /**
     * Bundles a clip id, a start held as a raw Double, a layer type and a render node type as
     * AdditionalInfo.
     */
    data class DuplicateClipInfo(
        val clipId: Identifier,
        val clipStart: Double,
        val layerType: LayerType,
        val renderNodeType: RenderNodeType
    ) : AdditionalInfo
}
