/*
 * Returns the render node identifier carried by an AddClipTimelineAction: the visual node's id for
 * visual media, or the audio node's id for audio media.
 */
package io.invideo.muses.androidInVideo.feature.timeline.extensions

import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.graphics.rendernode.Identifier

fun AddClipTimelineAction.fetchRenderNodeIdFromAddClipTimelineAction(): Identifier {
    return when (this.media) {
        is AddClipTimelineAction.Media.Visual -> ((this.media as AddClipTimelineAction.Media.Visual).visualNode.id)

        is AddClipTimelineAction.Media.Audio -> ((this.media as AddClipTimelineAction.Media.Audio).audioNode.id)
    }

}
