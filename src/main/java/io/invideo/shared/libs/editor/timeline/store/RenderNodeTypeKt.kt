/*
 * Maps a render node to its coarse RenderNodeType: audio nodes by their audio type, and visual
 * nodes by the kind of node found at their base leaf.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.tags.AudioNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.type
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

fun RenderNode.renderNodeType(): RenderNodeType = when (this) {
    is AudioNode -> when (this.type) {
        AudioNodeType.VOICE_OVER -> RenderNodeType.VOICEOVER
        AudioNodeType.MUSIC -> RenderNodeType.MUSIC
    }
    is VisualNode -> {
        // A null base leaf, or a leaf holding any other node kind, falls through to UNKNOWN rather
        // than failing.
        when (this.getBaseLeafNode()?.node) {
            is Node.Image -> RenderNodeType.IMAGE
            is Node.Video -> RenderNodeType.VIDEO
            is Node.Text -> RenderNodeType.TEXT
            is Node.Gif -> RenderNodeType.GIF
            else -> RenderNodeType.UNKNOWN
        }
    }
}
