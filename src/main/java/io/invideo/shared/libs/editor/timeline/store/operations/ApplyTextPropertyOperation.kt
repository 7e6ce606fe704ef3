/*
 * Applies one text edit from an action to a clip's text node and returns the timeline with the
 * rebuilt leaf swapped in. Font, alignment, content, color and size edits copy the matching fields
 * directly; color and font-file edits also record their ids in tags. Shadow and stroke edits go
 * through the `applyProperty` overloads, which change one field of the existing effect. A color
 * change then also stores the color id through `applyShadowColorId` or `applyStrokeColorId`.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.TextProperty
import io.invideo.shared.libs.editor.timeline.store.tags.setColorId
import io.invideo.shared.libs.editor.timeline.store.tags.setFontId
import io.invideo.shared.libs.editor.timeline.store.tags.setFontPro
import io.invideo.shared.libs.editor.timeline.store.tags.setShadowColorId
import io.invideo.shared.libs.editor.timeline.store.tags.setStrokeColorId
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Shadow
import io.invideo.shared.libs.graphics.rendernode.Stroke
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class ApplyTextPropertyOperation : TimelineOperation<ApplyTextPropertyAction> {

    override fun invoke(action: ApplyTextPropertyAction, timeline: Timeline): Timeline {
        val clip = timeline.getClipOrNull(action.clipId) ?: return timeline
        // Only a Leaf visual node that wraps a Node.Text is edited. A missing clip, any other node
        // shape or a non-text node returns the timeline unchanged.
        val leaf = clip.renderNode as? VisualNode.Leaf<Node> ?: return timeline
        val node = leaf.node as? Node.Text ?: return timeline
        return timeline.updateNode(
            leaf.copy(
                node = when (val property = action.property) {
                    is TextProperty.Font -> node.copy(fontProperties = property.fontProperties)
                    is TextProperty.Alignment -> node.copy(alignment = property.alignment)
                    is TextProperty.Content -> node.copy(text = property.text)
                    is TextProperty.TextColor -> node.copy(color = property.color).setColorId(property.id)
                    is TextProperty.TextSize -> node.copy(fontProperties = node.fontProperties.copy(textSize = property.size))
                    is TextProperty.FontInfo -> node.copy(fontProperties = node.fontProperties.copy(fontPath = ResourcePath.Local(property.path))).setFontId(property.id).setFontPro(property.isPro)
                    is TextProperty.Shadow -> {
                        // With no shadow yet, the edit starts from black with all three numeric
                        // fields at zero. For example, a first Blur edit creates a black shadow
                        // that has only its blur set.
                        node.copy(shadow = applyProperty(node.shadow ?: Shadow(Colors.BLACK, 0.0, 0.0, 0.0), property)).applyShadowColorId(property)
                    }
                    is TextProperty.Stroke -> {
                        // With no stroke yet, the edit starts from a black stroke of size 0. A
                        // first Size edit therefore yields a black stroke of that size.
                        node.copy(stroke = applyProperty(node.stroke ?: Stroke(Colors.BLACK, 0.0), property)).applyStrokeColorId(property)
                    }
                }
            )
        )
    }

    /**
     * Opacity replaces only the alpha through `withAf`, and ShadowColor takes the new r, g and b
     * but keeps the current alpha. So opacity and color can be set in either order. For example,
     * opacity 0.5 followed by a red color gives half-transparent red.
     */
    private fun applyProperty(shadow: Shadow, property: TextProperty.Shadow) = when (property) {
        is TextProperty.Shadow.Opacity -> shadow.copy(color = shadow.color.withAf(property.opacity))
        is TextProperty.Shadow.Angle -> shadow.copy(angle = property.angle)
        is TextProperty.Shadow.Blur -> shadow.copy(blur = property.blur)
        is TextProperty.Shadow.Distance -> shadow.copy(distance = property.distance)
        is TextProperty.Shadow.ShadowColor -> shadow.copy(color = RGBA(property.color.r, property.color.g, property.color.b, shadow.color.a))
    }

    /**
     * Follows the same rule as the shadow overload: an opacity edit changes only the alpha, and a
     * color edit keeps the stroke's existing alpha.
     */
    private fun applyProperty(stroke: Stroke, property: TextProperty.Stroke) = when (property) {
        is TextProperty.Stroke.Opacity -> stroke.copy(color = stroke.color.withAf(property.opacity))
        is TextProperty.Stroke.Size -> stroke.copy(size = property.size)
        is TextProperty.Stroke.StrokeColor -> stroke.copy(color = RGBA(property.color.r, property.color.g, property.color.b, stroke.color.a))
    }

    /**
     * Only a ShadowColor edit rewrites the shadow color id tag. Opacity, angle, blur and distance
     * edits leave the tag as it was.
     */
    private fun Node.Text.applyShadowColorId(property: TextProperty.Shadow) = when (property) {
        is TextProperty.Shadow.ShadowColor -> setShadowColorId(property.id)
        else -> this
    }

    /**
     * Only a StrokeColor edit rewrites the stroke color id tag. Opacity and size edits return the
     * node unchanged.
     */
    private fun Node.Text.applyStrokeColorId(property: TextProperty.Stroke) = when (property) {
        is TextProperty.Stroke.StrokeColor -> setStrokeColorId(property.id)
        else -> this
    }
}
