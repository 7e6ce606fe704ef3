/*
 * Picks a timeline's thumbnail source from its base media layer. It takes that layer's first clip
 * and walks down to the clip's base leaf node. It returns the media path of a Gif, Image or Video
 * leaf, or a fixed blank image name for a Blank leaf. An Audio node, a missing leaf, or a shape or
 * text leaf throws IllegalStateException instead.
 */
package io.invideo.shared.libs.timelineservice.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node.Blank
import io.invideo.shared.libs.graphics.rendernode.Node.Circle
import io.invideo.shared.libs.graphics.rendernode.Node.Gif
import io.invideo.shared.libs.graphics.rendernode.Node.Image
import io.invideo.shared.libs.graphics.rendernode.Node.RoundRect
import io.invideo.shared.libs.graphics.rendernode.Node.SolidRect
import io.invideo.shared.libs.graphics.rendernode.Node.Text
import io.invideo.shared.libs.graphics.rendernode.Node.Video
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

private const val BLANK_IMAGE_PATH = "blankimage.png"

class FindThumbnailUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
) : SuspendUseCase<Timeline, String>(
    appDispatchers.cpu,
    crashReporter,
) {

    override suspend fun execute(parameter: Timeline): String {
        // Throws if the base layer has no clips, since index 0 is read directly.
        val baseClipNode = getBaseLayer(parameter).clips[0].renderNode
        val baseLeafNode = when (baseClipNode) {
            is AudioNode -> throw IllegalStateException("Base layer cannot contain Audio node")
            is VisualNode -> baseClipNode.getBaseLeafNode()
                ?: throw IllegalStateException("Leaf node must be present")
        }

        // For example, a base clip whose leaf is an Image returns that image's path value.
        return when (val node = baseLeafNode.node) {
            is Circle,
            is RoundRect,
            is SolidRect,
            is Text,
            -> throw IllegalStateException("Base layer does not support ${node::class.simpleName}")

            is Gif -> node.path.value
            is Image -> node.path.value
            is Video -> node.path.value
            is Blank -> BLANK_IMAGE_PATH
        }
    }

    private fun getBaseLayer(timeline: Timeline): Layer {
        // single throws unless exactly one layer is tagged as base media.
        return timeline.layers.single { it.isBaseLayer() }
    }

    private fun Layer.isBaseLayer(): Boolean {
        // getValue throws when a layer has no type tag, and single checks every layer, so each one
        // needs this tag.
        return tags.getValue("type") == "base_media"
    }
}
