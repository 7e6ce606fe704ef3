/*
 * Extension functions on TimelineViewModel that turn graphics edits from the UI into store actions
 * and dispatch them. Filter, adjustment, defocus and grain updates wrap the clip id in
 * ActionTarget.Clip. A private helper per kind then picks the ShaderType, element id, intensity
 * and uniform key, and all four feed dispatchUpdateGfxAction, which builds one
 * UpdateGfxIntensityAction. Background blur, transition and animation updates build and dispatch
 * their own actions directly. Nothing is stored here, and each call dispatches exactly one action.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateBgBlurIntensityAction
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateGfxIntensityAction
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateTransitionAction
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getUniformKey
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAdjustmentType
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toDefocusType
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getDynamicUniformKey
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toNodeAnimationType
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The public functions address one clip only; the OnTarget helpers accept any ActionTarget.
 */
fun TimelineViewModel.updateFilterIntensity(clipId: Identifier, gfxModel: FilterGfxModel) =
    updateFilterIntensityOnTarget(ActionTarget.Clip(clipId), gfxModel)

fun TimelineViewModel.updateAdjustmentIntensity(clipId: Identifier, gfxModel: AdjustmentGfxModel) {
    updateAdjustmentIntensityOnTarget(ActionTarget.Clip(clipId), gfxModel)
}

fun TimelineViewModel.updateDefocusIntensity(clipId: Identifier, gfxModel: DefocusGfxModel) =
    updateDefocusIntensityOnTarget(ActionTarget.Clip(clipId), gfxModel)

fun TimelineViewModel.updateGrainIntensity(clipId: Identifier, gfxModel: GrainGfxModel) =
    updateGrainIntensityOnTarget(ActionTarget.Clip(clipId), gfxModel)

/**
 * A filter uses the model's own id as its element id and the fixed key "blendRatio", so every
 * filter's intensity is written to the same uniform name.
 */
private fun TimelineViewModel.updateFilterIntensityOnTarget(
    actionTarget: ActionTarget,
    gfxModel: FilterGfxModel,
) = dispatchUpdateGfxAction(
    actionTarget = actionTarget,
    shaderType = ShaderType.FILTER,
    shaderElementId = gfxModel.id,
    intensity = gfxModel.intensity,
    uniformKey = "blendRatio",
)

/**
 * Inside with(gfxModel.property), toAdjustmentType and getUniformKey resolve on the property. The
 * element id is the adjustment type's enum name.
 */
private fun TimelineViewModel.updateAdjustmentIntensityOnTarget(
    actionTarget: ActionTarget,
    gfxModel: AdjustmentGfxModel,
) = with(gfxModel.property) {
    dispatchUpdateGfxAction(
        actionTarget = actionTarget,
        shaderType = ShaderType.ADJUSTMENT,
        shaderElementId = toAdjustmentType().name,
        intensity = gfxModel.value,
        uniformKey = getUniformKey(),
    )
}

/**
 * Unlike adjustment and grain, defocus takes its uniform key from getDynamicUniformKey.
 */
private fun TimelineViewModel.updateDefocusIntensityOnTarget(
    actionTarget: ActionTarget,
    gfxModel: DefocusGfxModel,
) = with(gfxModel.property) {
    dispatchUpdateGfxAction(
        actionTarget = actionTarget,
        shaderType = ShaderType.DEFOCUS,
        shaderElementId = toDefocusType().name,
        intensity = gfxModel.value,
        uniformKey = getDynamicUniformKey(),
    )
}

/**
 * The element id is always the literal "GRAIN", so only the uniform key, taken from the property,
 * varies between grain updates.
 */
private fun TimelineViewModel.updateGrainIntensityOnTarget(
    actionTarget: ActionTarget,
    gfxModel: GrainGfxModel,
) = with(gfxModel.property) {
    dispatchUpdateGfxAction(
        actionTarget = actionTarget,
        shaderType = ShaderType.GRAIN,
        shaderElementId = "GRAIN",
        intensity = gfxModel.value,
        uniformKey = getUniformKey(),
    )
}

/**
 * The arguments are passed to the UpdateGfxIntensityAction constructor by position, so their order
 * must match that constructor.
 */
private fun TimelineViewModel.dispatchUpdateGfxAction(
    actionTarget: ActionTarget,
    shaderType: ShaderType,
    shaderElementId: String,
    intensity: Float,
    uniformKey: String,
) {
    dispatch(
        UpdateGfxIntensityAction(
            actionTarget,
            shaderType,
            shaderElementId,
            intensity,
            uniformKey,
        ),
    )
}

fun TimelineViewModel.updateBackgroundBlur(intensity: Float) {
    // toInt truncates toward zero, so 12.9f dispatches 12 and -0.5f dispatches 0.
    dispatch(UpdateBgBlurIntensityAction(intensity.toInt()))
}

fun TimelineViewModel.updateTransitionDuration(clipId: Identifier, durationInSec: Double) {
    // Fractional seconds are kept: 1.5 becomes a Duration of 1500 ms.
    val duration = durationInSec.toDuration(DurationUnit.SECONDS)
    dispatch(UpdateTransitionAction(clipId, duration))
}

fun TimelineViewModel.updateAnimationDuration(
    clipId: Identifier,
    type: AnimationGfxModel.Type,
    durationInSec: Double,
) {
    // The UI animation type is mapped to the node type before dispatch, so the action never
    // carries AnimationGfxModel.Type.
    val animationType = type.toNodeAnimationType()
    val duration = durationInSec.toDuration(DurationUnit.SECONDS)
    dispatch(UpdateAnimationAction(clipId, animationType, duration))
}
