/*
 * Turns gfx picker selections into timeline store actions on TimelineViewModel, covering masks,
 * animations, effects, adjustments, backgrounds, filters, grain, defocus, transitions and
 * background blur. Public functions pick an ActionTarget, either one clip or
 * ActionTarget.BaseLayer for the apply-all and remove-all variants, send the matching telemetry
 * event, and hand off to private helpers. Those helpers build the action and send it with
 * dispatch, or build it inside suspendDispatch when a bundled shader file must first be copied
 * through copyBundleFileUseCase. The isTransient flag is set from isScrollStart or
 * forPreviewWithoutGfx, and reEnableGfx dispatches RestoreNonTransientTimelineAction.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import com.github.michaelbull.result.unwrap
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.ShaderSubType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.glslFile
import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAllBalanceAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBackgroundAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBgBlurAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyDefocusAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyEffectAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyGrainAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyMaskAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveBackgroundAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveDefocusAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveEffectAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveGrainAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveMaskAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.RestoreNonTransientTimelineAction
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAdjustmentType
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAnimationActionConfig
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toNodeAnimationType
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getColorBgShader
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getGradientBgShader
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getPatternShader
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toDefocusType
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toShaders
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getFilterShader
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toUniformPair
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel.AdjustmentProperty
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel.Type
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import io.invideo.shared.libs.timelineinteraction.data.EffectGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel.GrainProperty
import io.invideo.shared.libs.timelineinteraction.data.MaskGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.PatternGfxModel
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// Adjustment value at which the adjustment has no visible effect.
private const val DEFAULT_ADJUSTMENT_VALUE = 0.5f

/**
 * Applies the mask to one clip, passing the model's image path, id and isPro straight into the
 * action without copying any shader file.
 */
fun TimelineViewModel.applyMask(clipId: Identifier, gfxModel: MaskGfxModel) {
    dispatch(
        ApplyMaskAction(
            target = ActionTarget.Clip(clipId),
            maskImgPath = gfxModel.imgPath,
            maskId = gfxModel.id,
            isPro = gfxModel.isPro
        )
    )
}

/**
 * Clip and base-layer removal share one private helper and differ only in the target they pass.
 */
fun TimelineViewModel.removeMask(clipId: Identifier) {
    removeMask(ActionTarget.Clip(clipId))
}

fun TimelineViewModel.removeAllMask() {
    removeMask(ActionTarget.BaseLayer)
}

/**
 * Mask removal has no transient flag, so it cannot be used for the compare preview.
 */
private fun TimelineViewModel.removeMask(target: ActionTarget) {
    dispatch(
        RemoveMaskAction(
            target = target
        )
    )
}

/**
 * Builds the same action as applyMask but targets BaseLayer instead of a single clip.
 */
fun TimelineViewModel.applyAllMask(gfxModel: MaskGfxModel) {
    dispatch(
        ApplyMaskAction(
            target = ActionTarget.BaseLayer,
            maskImgPath = gfxModel.imgPath,
            maskId = gfxModel.id,
            isPro = gfxModel.isPro
        )
    )
}

/**
 * Sends telemetry first, then adds the animation to the clip, mapping the model's type and configs
 * to their node and action forms.
 */
fun TimelineViewModel.applyAnimation(clipId: Identifier, gfxModel: AnimationGfxModel) {
    // Only IN and OUT animations send an event; every other type dispatches silently.
    when (gfxModel.type) {
        Type.IN -> telemetry.eventAddInAnimationFilmr(gfxModel.name)
        Type.OUT -> telemetry.eventAddOutAnimationFilmr(gfxModel.name)
        else -> {}
    }
    // durationInSec is read as seconds, so 0.5 becomes a 500 ms Duration.
    dispatch(
        AddAnimationAction(
            clipId = clipId,
            elementId = gfxModel.id,
            animationType = gfxModel.type.toNodeAnimationType(),
            configs = gfxModel.configs.map { it.toAnimationActionConfig() },
            duration = gfxModel.durationInSec.toDuration(DurationUnit.SECONDS)
        )
    )
}

/**
 * Removes the animation of the given type from the clip; the type goes through the same mapping
 * that applyAnimation uses.
 */
fun TimelineViewModel.removeAnimation(clipId: Identifier, type: Type) {
    dispatch(
        RemoveAnimationAction(
            clipId = clipId,
            type = type.toNodeAnimationType()
        )
    )
}

/**
 * Sends the telemetry event with applyAll "false" and dispatches the effect's converted shaders
 * for a single clip.
 */
fun TimelineViewModel.applyEffect(clipId: Identifier, gfxModel: EffectGfxModel) {
    telemetry.eventApplyEffectEditorFilmr(applyAll = "false")
    dispatch(
        ApplyEffectAction(
            target = ActionTarget.Clip(clipId),
            effectId = gfxModel.id,
            shaders = gfxModel.shadersData.toShaders(),
            isPro = gfxModel.isPro,
        )
    )
}

fun TimelineViewModel.applyAllEffect(gfxModel: EffectGfxModel) {
    telemetry.eventApplyEffectEditorFilmr(applyAll = "true")
    dispatch(
        ApplyEffectAction(
            target = ActionTarget.BaseLayer,
            effectId = gfxModel.id,
            shaders = gfxModel.shadersData.toShaders(),
            isPro = gfxModel.isPro,
        )
    )
}

/**
 * With forPreviewWithoutGfx true, the removal is dispatched as transient and eventCompareBefore is
 * also sent.
 */
fun TimelineViewModel.removeEffect(clipId: Identifier, forPreviewWithoutGfx: Boolean) {
    removeEffect(ActionTarget.Clip(clipId), forPreviewWithoutGfx)
    if (forPreviewWithoutGfx) {
        telemetry.eventCompareBefore()
    }
}

/**
 * Remove-all is always non-transient, so it never takes part in the compare preview.
 */
fun TimelineViewModel.removeAllEffect() {
    removeEffect(target = ActionTarget.BaseLayer, forPreviewWithoutGfx = false)
}

/**
 * forPreviewWithoutGfx is passed on as the action's isTransient flag.
 */
private fun TimelineViewModel.removeEffect(target: ActionTarget, forPreviewWithoutGfx: Boolean) {
    dispatch(
        RemoveEffectAction(
            target = target,
            isTransient = forPreviewWithoutGfx
        )
    )
}

/**
 * At scroll start, no telemetry is sent and the adjustment is applied as transient. Otherwise, the
 * event is named after the property name in lowercase.
 */
fun TimelineViewModel.applyAdjustment(
    clipId: Identifier,
    gfxModel: AdjustmentGfxModel,
    isScrollStart: Boolean,
) {
    if (isScrollStart.not()) {
        telemetry.eventApplyAdjustmentEditor(gfxModel.property.name.lowercase())
    }
    applyAdjustment(
        target = ActionTarget.Clip(clipId),
        gfxModel = gfxModel,
        isScrollStart = isScrollStart
    )
}

/**
 * Copies every adjustment from copyFromClipId rather than applying a model, by dispatching
 * ApplyAllBalanceAction with ShaderType.ADJUSTMENT.
 */
fun TimelineViewModel.applyAllAdjustment(copyFromClipId: Identifier) {
    // Passes null because this event is not tied to any one property.
    telemetry.eventApplyAdjustmentEditor(null)
    applyAllBalance(
        clipId = copyFromClipId,
        shaderType = ShaderType.ADJUSTMENT
    )
}

/**
 * Maps the property to an adjustment type, whose glslFile gives the shader to copy from the
 * bundle.
 */
private fun TimelineViewModel.applyAdjustment(
    target: ActionTarget,
    gfxModel: AdjustmentGfxModel,
    isScrollStart: Boolean,
) {
    val adjustmentType = gfxModel.property.toAdjustmentType()

    // A non-transient value exactly equal to DEFAULT_ADJUSTMENT_VALUE removes the adjustment
    // instead of applying it. For example, 0.5f at scroll end dispatches RemoveAdjustmentAction,
    // while 0.5f at scroll start still applies a transient adjustment.
    if (gfxModel.value == DEFAULT_ADJUSTMENT_VALUE && !isScrollStart) {
        removeAdjustment(
            target = target,
            property = gfxModel.property,
            isTransient = false
        )
        return
    }

    // The uniforms and shader file name are computed before suspendDispatch, so only the file copy
    // runs inside the block.
    val uniforms = gfxModel.toUniformPair()
    val shaderFile = adjustmentType.glslFile
    // The action is built inside the block. unwrap throws if the bundle copy returns an error, so
    // in that case no action is produced.
    suspendDispatch {
        ApplyAdjustmentAction(
            target = target,
            type = adjustmentType,
            glslPathLocal = copyBundleFileUseCase(shaderFile).unwrap(),
            uniform = uniforms,
            isPro = gfxModel.isPro,
            isTransient = isScrollStart
        )
    }
}

/**
 * Removes a single adjustment type from the clip. Compare-preview removals are transient and also
 * send eventCompareBefore.
 */
fun TimelineViewModel.removeAdjustment(
    clipId: Identifier,
    property: AdjustmentProperty,
    forPreviewWithoutGfx: Boolean
) {
    removeAdjustment(ActionTarget.Clip(clipId), property, forPreviewWithoutGfx)
    if (forPreviewWithoutGfx) {
        telemetry.eventCompareBefore()
    }
}

private fun TimelineViewModel.removeAdjustment(
    target: ActionTarget,
    property: AdjustmentProperty,
    isTransient: Boolean,
) {
    dispatch(
        RemoveAdjustmentAction(
            target = target,
            type = property.toAdjustmentType(),
            isTransient = isTransient
        )
    )
}

/**
 * Copies the color background shader, sends the "Color" event, then dispatches the background
 * action with COLOR as its subtype.
 */
fun TimelineViewModel.applyColor(gfxModel: ColorGfxModel) {
    suspendDispatch {
        // The copy runs before the telemetry call, so the event is not sent if unwrap throws.
        val shaderFilePath = copyBundleFileUseCase("shaders/background/background_color.frag").unwrap()
        telemetry.eventChangeBackground("Color")
        ApplyBackgroundAction(
            id = gfxModel.id,
            shader = getColorBgShader(
                colorARGB = gfxModel.color,
                glslFileLocalPath = shaderFilePath
            ),
            subType = ShaderSubType.COLOR
        )
    }
}

/**
 * Same flow as applyColor, but uses the gradient shader and builds the shader from the model's two
 * colors.
 */
fun TimelineViewModel.applyGradient(gfxModel: GradientGfxModel) {
    suspendDispatch {
        val shaderFilePath = copyBundleFileUseCase("shaders/background/background_gradient.frag").unwrap()
        telemetry.eventChangeBackground("Gradient")
        ApplyBackgroundAction(
            id = gfxModel.id,
            shader = getGradientBgShader(
                firstColor = gfxModel.color1,
                secondColor = gfxModel.color2,
                glslFilePathLocal = shaderFilePath
            ),
            subType = ShaderSubType.GRADIENT
        )
    }
}

fun TimelineViewModel.applyTextGradient(clipId: Identifier, gfxModel: GradientGfxModel) {
    // Text gradients are not applied yet.
}

/**
 * At scroll start, the filter is applied as transient and no telemetry is sent. Otherwise it is
 * applied permanently and the event reports applyAll "false".
 */
fun TimelineViewModel.applyFilter(
    clipId: Identifier,
    gfxModel: FilterGfxModel,
    isScrollStart: Boolean
) {
    if (isScrollStart.not()) {
        telemetry.eventApplyFilterEditor(applyAll = "false")
    }
    applyFilterOnTarget(
        target = ActionTarget.Clip(clipId),
        gfxModel = gfxModel,
        isTransient = isScrollStart
    )
}

/**
 * Applies the filter to BaseLayer as a non-transient action, always sending the event with
 * applyAll "true".
 */
fun TimelineViewModel.applyAllFilter(gfxModel: FilterGfxModel) {
    telemetry.eventApplyFilterEditor(applyAll = "true")
    applyFilterOnTarget(
        target = ActionTarget.BaseLayer,
        gfxModel = gfxModel,
        isTransient = false
    )
}

/**
 * Every filter shares one LUT shader file. The model supplies only the LUT image path and the
 * intensity.
 */
private fun TimelineViewModel.applyFilterOnTarget(
    target: ActionTarget,
    gfxModel: FilterGfxModel,
    isTransient: Boolean,
) {
    // The copy call sits inside the action's constructor arguments, so it runs each time the block
    // runs.
    suspendDispatch {
        ApplyFilterAction(
            target = target,
            filterId = gfxModel.id,
            shader = getFilterShader(
                lutImgPath = gfxModel.lutImgPath,
                intensity = gfxModel.intensity,
                glslFilePath = copyBundleFileUseCase("shaders/lut.frag").unwrap()
            ),
            isPro = gfxModel.isPro,
            isTransient = isTransient
        )
    }
}

/**
 * Same transient and compare-preview rules as removeEffect.
 */
fun TimelineViewModel.removeFilter(clipId: Identifier, forPreviewWithoutGfx: Boolean) {
    removeFilter(ActionTarget.Clip(clipId), forPreviewWithoutGfx)
    if (forPreviewWithoutGfx) {
        telemetry.eventCompareBefore()
    }
}

fun TimelineViewModel.removeAllFilter() {
    removeFilter(target = ActionTarget.BaseLayer, forPreviewWithoutGfx = false)
}

/**
 * forPreviewWithoutGfx becomes the action's isTransient flag.
 */
private fun TimelineViewModel.removeFilter(target: ActionTarget, forPreviewWithoutGfx: Boolean) {
    dispatch(
        RemoveFilterAction(
            target = target,
            isTransient = forPreviewWithoutGfx
        )
    )
}

/**
 * Dispatches RemoveBackgroundAction as a single object, with no target or transient flag.
 */
fun TimelineViewModel.removeBackground() {
    dispatch(RemoveBackgroundAction)
}

/**
 * Same scroll-start rule as applyFilter, but the grain event takes no arguments.
 */
fun TimelineViewModel.applyGrain(
    clipId: Identifier,
    gfxModel: GrainGfxModel,
    isScrollStart: Boolean,
) {
    if (isScrollStart.not()) {
        telemetry.eventApplyGrainEditor()
    }
    applyGrain(
        target = ActionTarget.Clip(clipId),
        gfxModel = gfxModel,
        isTransient = isScrollStart
    )
}

/**
 * Copies grain settings from copyFromClipId through ApplyAllBalanceAction with ShaderType.GRAIN.
 */
fun TimelineViewModel.applyAllGrain(copyFromClipId: Identifier) {
    telemetry.eventApplyGrainEditor()
    applyAllBalance(
        clipId = copyFromClipId,
        shaderType = ShaderType.GRAIN
    )
}

/**
 * All grain properties share one color grain shader. The property and value reach it only through
 * the uniforms.
 */
private fun TimelineViewModel.applyGrain(
    target: ActionTarget,
    gfxModel: GrainGfxModel,
    isTransient: Boolean,
) {
    // Removal happens only when the property is INTENSITY, its value is exactly 0f and the call is
    // non-transient. Any other property at 0f is still applied.
    if (gfxModel.value == 0f && gfxModel.property == GrainProperty.INTENSITY && !isTransient) {
        removeGrain(target = target, isTransient = false)
        return
    }

    val uniforms = gfxModel.toUniformPair()
    // Uniforms are computed outside the block, and the shader copy runs inside it, as in the
    // adjustment helper.
    suspendDispatch {
        ApplyGrainAction(
            target = target,
            glslFilePath = copyBundleFileUseCase("shaders/grain/colorGrain.frag").unwrap(),
            uniform = uniforms,
            isPro = gfxModel.isPro,
            isTransient = isTransient
        )
    }
}

/**
 * Same transient and compare-preview rules as removeEffect.
 */
fun TimelineViewModel.removeGrain(clipId: Identifier, forPreviewWithoutGfx: Boolean) {
    removeGrain(ActionTarget.Clip(clipId), forPreviewWithoutGfx)
    if (forPreviewWithoutGfx) {
        telemetry.eventCompareBefore()
    }
}

/**
 * Dispatches RemoveGrainAction with the given target and transient flag.
 */
private fun TimelineViewModel.removeGrain(target: ActionTarget, isTransient: Boolean) {
    dispatch(
        RemoveGrainAction(
            target = target,
            isTransient = isTransient
        )
    )
}

/**
 * Unlike the other per-clip applies, defocus sends no telemetry event.
 */
fun TimelineViewModel.applyDefocus(
    clipId: Identifier,
    gfxModel: DefocusGfxModel,
    isScrollStart: Boolean,
) {
    applyDefocus(
        target = ActionTarget.Clip(clipId),
        gfxModel = gfxModel,
        isTransient = isScrollStart
    )
}

/**
 * Copies defocus settings from copyFromClipId through ApplyAllBalanceAction with
 * ShaderType.DEFOCUS, again without telemetry.
 */
fun TimelineViewModel.applyAllDefocus(copyFromClipId: Identifier) {
    applyAllBalance(
        clipId = copyFromClipId,
        shaderType = ShaderType.DEFOCUS
    )
}

private fun TimelineViewModel.applyDefocus(
    target: ActionTarget,
    gfxModel: DefocusGfxModel,
    isTransient: Boolean,
) {
    // A non-transient value of exactly 0.0f removes defocus for any property. A transient 0.0f is
    // still applied.
    if (gfxModel.value == 0.0f && !isTransient) {
        removeDefocus(target = target, isTransient = false)
        return
    }

    // Each defocus type has its own glslFile, which is chosen before the copy.
    val defocusType = gfxModel.property.toDefocusType()
    val shaderFile = defocusType.glslFile
    val uniforms = gfxModel.toUniformPair()
    suspendDispatch {
        ApplyDefocusAction(
            target = target,
            type = defocusType,
            glslFilePathLocal = copyBundleFileUseCase(shaderFile).unwrap(),
            uniform = uniforms,
            isPro = gfxModel.isPro,
            isTransient = isTransient
        )
    }
}

/**
 * Same transient and compare-preview rules as removeEffect.
 */
fun TimelineViewModel.removeDefocus(clipId: Identifier, forPreviewWithoutGfx: Boolean) {
    removeDefocus(ActionTarget.Clip(clipId), forPreviewWithoutGfx)
    if (forPreviewWithoutGfx) {
        telemetry.eventCompareBefore()
    }
}

private fun TimelineViewModel.removeDefocus(target: ActionTarget, isTransient: Boolean) {
    dispatch(
        RemoveDefocusAction(
            target = target,
            isTransient = isTransient
        )
    )
}

/**
 * Copies the pattern shader and builds the background action with the model's image path and
 * PATTERN as the subtype.
 */
fun TimelineViewModel.applyPattern(gfxModel: PatternGfxModel) {
    suspendDispatch {
        ApplyBackgroundAction(
            id = gfxModel.id,
            shader = getPatternShader(
                imgPath = gfxModel.imgPath,
                glslFilePathLocal = copyBundleFileUseCase("shaders/background/background_pattern.frag").unwrap()
            ),
            subType = ShaderSubType.PATTERN
        ).also {
            // The event is sent inside also, after the action is built, so it is skipped if the
            // copy throws.
            telemetry.eventChangeBackground("Pattern")
        }
    }
}

/**
 * At scroll start, the transition is applied as transient and no event is sent.
 */
fun TimelineViewModel.applyTransition(
    clipId: Identifier,
    gfxModel: TransitionGfxModel,
    isScrollStart: Boolean,
) {
    if (isScrollStart.not()) {
        telemetry.eventApplyTransitionEditor(applyAll = "false")
    }
    applyTransition(
        target = ActionTarget.Clip(clipId),
        gfxModel = gfxModel,
        isTransient = isScrollStart
    )
}

/**
 * Applies the transition to BaseLayer as a non-transient action and sends the event with applyAll
 * "true".
 */
fun TimelineViewModel.applyAllTransition(gfxModel: TransitionGfxModel) {
    telemetry.eventApplyTransitionEditor(applyAll = "true")
    applyTransition(
        target = ActionTarget.BaseLayer,
        gfxModel = gfxModel,
        isTransient = false
    )
}

/**
 * No shader file is copied here. The shaders come from the model's shadersData, and the model's
 * duration is read as seconds.
 */
private fun TimelineViewModel.applyTransition(
    target: ActionTarget,
    gfxModel: TransitionGfxModel,
    isTransient: Boolean,
) {
    dispatch(
        ApplyTransitionAction(
            target = target,
            transitionId = gfxModel.id,
            shaders = gfxModel.shadersData.toShaders(),
            duration = gfxModel.durationInSec.toDuration(DurationUnit.SECONDS),
            isPro = gfxModel.isPro,
            iconUrl = gfxModel.iconUrl,
            isTransient = isTransient,
        )
    )
}

/**
 * Transition removal, like mask removal, has no transient flag.
 */
fun TimelineViewModel.removeTransition(clipId: Identifier) {
    removeTransition(ActionTarget.Clip(clipId))
}

fun TimelineViewModel.removeAllTransition() {
    removeTransition(target = ActionTarget.BaseLayer)
}

private fun TimelineViewModel.removeTransition(target: ActionTarget) {
    dispatch(
        RemoveTransitionAction(
            target = target
        )
    )
}

/**
 * The blur event is sent on every call, including scroll start, unlike the other editors in this
 * file.
 */
fun TimelineViewModel.applyBackgroundBlur(intensity: Int, isScrollStart: Boolean) {
    telemetry.eventChangeBackground("blur")
    dispatch(
        ApplyBgBlurAction(
            intensity = intensity,
            isTransient = isScrollStart,
        )
    )
}

/**
 * Dispatches RestoreNonTransientTimelineAction, which follows the transient removals dispatched
 * for the compare preview.
 */
fun TimelineViewModel.reEnableGfx() {
    dispatch(RestoreNonTransientTimelineAction)
}

/**
 * Shared by the adjustment, grain and defocus apply-all functions. The clip id names the source
 * clip whose settings for shaderType are copied.
 */
private fun TimelineViewModel.applyAllBalance(clipId: Identifier, shaderType: ShaderType) {
    dispatch(
        ApplyAllBalanceAction(
            clipId = clipId,
            shaderType = shaderType
        )
    )
}
