/*
 * Converts an Animation into the timeline's AnimationGfxModel, mapping its type and each property
 * name through exhaustive when expressions and copying curves and deltas unchanged.
 */
package io.invideo.shared.libs.gfxservice.domain.data

import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel

/**
 * The caller supplies the duration, since the animation does not store one. Configs keep the order
 * of properties, one per property.
 */
internal fun Animation.toGfxModel(durationInSec: Double) = AnimationGfxModel(
    id = id,
    type = toAnimationGfxType(type),
    configs = properties.map {
        AnimationGfxModel.Config(
            property = toAnimationGfxProperty(it.propertyName),
            bezierCurve = it.bezierCurve,
            delta = it.delta
        )
    },
    durationInSec = durationInSec,
    name = name
)

private fun toAnimationGfxType(type: Animation.Type) = when (type) {
    Animation.Type.IN -> AnimationGfxModel.Type.IN
    Animation.Type.OUT -> AnimationGfxModel.Type.OUT
}

/**
 * Translates names to the timeline's terms; for example, OPACITY becomes ALPHA and ROTATE_Z
 * becomes ROTATION. A new PropertyName without a branch here fails to compile.
 */
private fun toAnimationGfxProperty(
    propertyName: AnimationProperty.PropertyName
): AnimationGfxModel.Config.Property = when (propertyName) {
    AnimationProperty.PropertyName.OPACITY -> AnimationGfxModel.Config.Property.ALPHA
    AnimationProperty.PropertyName.TRANSLATE_X -> AnimationGfxModel.Config.Property.POS_X
    AnimationProperty.PropertyName.TRANSLATE_Y -> AnimationGfxModel.Config.Property.POS_Y
    AnimationProperty.PropertyName.SCALE_X -> AnimationGfxModel.Config.Property.SCALE_X
    AnimationProperty.PropertyName.SCALE_Y -> AnimationGfxModel.Config.Property.SCALE_Y
    AnimationProperty.PropertyName.ROTATE_Z -> AnimationGfxModel.Config.Property.ROTATION
}
