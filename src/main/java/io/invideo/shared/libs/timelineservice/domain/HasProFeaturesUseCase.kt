/*
 * Decides whether a timeline uses any pro feature. It first scans layers tagged visual and returns
 * true when any clip's base leaf is an Image or Video. It then scans the clips of every layer for
 * pro shaders on the base clip node, a pro text font, pro transition shaders or a pro audio tag,
 * stopping at the first match.
 */
package io.invideo.shared.libs.timelineservice.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node.Image
import io.invideo.shared.libs.graphics.rendernode.Node.Text
import io.invideo.shared.libs.graphics.rendernode.Node.Video
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

class HasProFeaturesUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
) : SuspendUseCase<Timeline, Boolean>(
    appDispatchers.cpu,
    crashReporter,
) {
    override suspend fun execute(parameter: Timeline): Boolean {
        return hasProFeature(parameter)
    }

    private fun hasProFeature(timeline: Timeline): Boolean {
        timeline.layers.filter { it.isVisualNonBase() }.let {
            val hasOverlayPip = it
                .flatMap { layer -> layer.clips }
                .any { clip -> clip.hasPipOverlay() }
            // Only a true result returns here; false falls through to the per-clip checks.
            if (hasOverlayPip) return hasOverlayPip
        }
        // Includes fonts, shaders, transitions and audio
        return timeline.layers.flatMap { it.clips }.any {
            it.clipHasProFeature()
        }
    }

    private fun Clip.hasPipOverlay(): Boolean {
        // A non-visual clip or a missing leaf gives null, which counts as no overlay.
        val node = (this.renderNode as? VisualNode)?.getBaseLeafNode()?.node
        return node is Image || node is Video
    }

    /**
     * Checks run in this order and the first match returns true; a clip with none of these tags
     * set reads as not pro.
     */
    private fun Clip.clipHasProFeature(): Boolean {
        val visualNode = this.renderNode as? VisualNode
        if (visualNode != null) {
            if (visualNode.getBaseClipNode().shaders.any { it.isPro() }) return true
            (visualNode.getBaseLeafNode()?.node as? Text)?.let {
                if (it.isFontPro()) return true
            }
        }
        (this.transition)?.let {
            if (it.shaders.any { shader -> shader.isPro() }) return true
        }
        (this.renderNode as? AudioNode)?.let {
            if (it.isPro()) return true
        }
        return false
    }

    private fun Shader.isPro(): Boolean {
        // A missing tag reads as not pro. toBooleanStrict throws on any text other than exactly
        // true or false, and a non-String value fails the cast.
        return (this.tags["is_pro"] as String?)?.toBooleanStrict() == true
    }

    private fun Text.isFontPro(): Boolean {
        return (this.tags["is_font_pro"] as String?)?.toBooleanStrict() == true
    }

    private fun AudioNode.isPro(): Boolean {
        return (this.tags["is_pro"] as String?)?.toBooleanStrict() == true
    }

    private fun Layer.isVisualNonBase(): Boolean {
        // Uses a plain lookup, so a layer without a type tag is simply not visual.
        return this.tags["type"] == "visual"
    }
}
