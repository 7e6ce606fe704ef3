/*
 * Maps the graphics-layer animation model onto timeline-store and render-node types used by the
 * add-animation action. Type and Property map one to one, and toAnimationActionConfig combines the
 * property mapping with the curve and delta.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel.Config.Property
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel.Type

fun AnimationGfxModel.Type.toNodeAnimationType() = when (this) {
    Type.IN -> AnimationType.IN
    Type.OUT -> AnimationType.OUT
}

fun AnimationGfxModel.Config.Property.toNodeProperty() = when (this) {
    Property.POS_X -> NodeProperty.POS_X
    Property.POS_Y -> NodeProperty.POS_Y
    Property.SCALE_X -> NodeProperty.SCALE_X
    Property.SCALE_Y -> NodeProperty.SCALE_Y
    Property.ROTATION -> NodeProperty.ROTATION
    Property.ALPHA -> NodeProperty.ALPHA
}

/**
 * The bezier curve string is passed through unchanged as the SVG path. The delta is widened to
 * Double for the action config.
 */
fun AnimationGfxModel.Config.toAnimationActionConfig() = AddAnimationAction.Config(
    nodeProperty = property.toNodeProperty(),
    svgPath = bezierCurve,
    delta = delta.toDouble()
)
