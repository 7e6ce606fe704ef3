/*
 * Answers read-only queries about the timeline for the UI by reading the current value of
 * timelineTransactionStateFlow and turning clips, render nodes, shaders and uniforms into data
 * objects such as ClipGfxData, ClipTextData, BgData, speeds, volume and resize mode. Each public
 * function reads the flow once, so its result reflects the timeline at the moment of the call and
 * does not update afterwards. The private helpers search a node's shader list by ShaderType and
 * read Float1 uniforms through getShaderUniformFloat. A missing clip, shader, tag or uniform
 * mostly produces null rather than an error, but getMinimumAllowedSpeed throws when no layer holds
 * the clip or a visual clip has no video leaf.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MAXIMUM_SPEED
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_SPEED
import io.invideo.shared.libs.editor.timeline.Transition
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.AdjustmentType
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.DefocusType
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.ShaderSubType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.baseMediaDuration
import io.invideo.shared.libs.editor.timeline.store.canApplyAnimation
import io.invideo.shared.libs.editor.timeline.store.canApplyTransition
import io.invideo.shared.libs.editor.timeline.store.activeTimeline
import io.invideo.shared.libs.editor.timeline.store.getAnimationDurationLimit
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.getTransitionDurationLimit
import io.invideo.shared.libs.editor.timeline.store.tags.animationId
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.store.tags.shaderElementId
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.editor.timeline.store.tags.subType
import io.invideo.shared.libs.editor.timeline.store.tags.fontId
import io.invideo.shared.libs.editor.timeline.store.tags.colorId
import io.invideo.shared.libs.editor.timeline.store.tags.shadowColorId
import io.invideo.shared.libs.editor.timeline.store.tags.strokeColorId
import io.invideo.shared.libs.editor.timeline.store.tags.iconUrl as transitionIconUrl
import io.invideo.shared.libs.editor.timeline.store.tags.elementId
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.Shadow
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.Stroke
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getProperties
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getUniformKey
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getBgBlurIntensityKey
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getDynamicUniformKey
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toDefocusProperty
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toTextAlignmentAction
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.DEFAULT_CANVAS_SIZE_MODE
import io.invideo.shared.libs.timelineinteraction.data.ShadowData
import io.invideo.shared.libs.timelineinteraction.data.ShadowGfxModel
import io.invideo.shared.libs.timelineinteraction.data.StrokeData
import io.invideo.shared.libs.timelineinteraction.data.StrokeGfxModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.AdjustmentData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.AnimationData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.AnimationInfo
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipGfxData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipTextData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.DefocusData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.FilterData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.GrainData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.IdData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.TransitionData

import kotlin.jvm.JvmOverloads
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * Returns null only when the clip is absent or its render node is not visual; each part of the
 * result is computed independently and may be null without affecting the others.
 */
fun TimelineViewModel.getClipGfxData(
    clipId: Identifier,
): ClipGfxData? {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    val clip = currentTimeline.getClipOrNull(clipId) ?: return null
    val renderNode = clip.renderNode as? VisualNode ?: return null
    val baseClipNode = renderNode.getBaseClipNode()
    // The mask is read from the outer render node because that is the node checked for being a
    // MaskContainer, while effect, filter, adjustment, grain and defocus come from the base clip
    // node's shaders.
    val maskData = getMaskData(renderNode)
    val effectData = getEffectData(baseClipNode)
    val filterData = getFilterData(baseClipNode)
    val adjustmentData = getAdjustmentData(baseClipNode)
    val grainData = getGrainData(baseClipNode)
    val defocusData = getDefocusData(baseClipNode)
    val transitionData = getTransitionData(clip)
    val animationData = getAnimationData(clip)
    return ClipGfxData(
        effectData = effectData,
        filterData = filterData,
        maskData = maskData,
        adjustmentData = adjustmentData,
        grainData = grainData,
        defocusData = defocusData,
        transitionData = transitionData,
        animationData = animationData
    )
}

/**
 * Thin wrapper that evaluates the timeline-level limit against the latest snapshot of the active
 * timeline.
 */
fun TimelineViewModel.getTransitionDurationLimit(
    clipId: Identifier,
): Duration {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    return currentTimeline.getTransitionDurationLimit(clipId)
}

fun TimelineViewModel.canApplyTransition(
    id: Identifier,
): Boolean {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    return currentTimeline.canApplyTransition(id)
}

/**
 * Delegates to the timeline-level function, passing the animation type because the limit is
 * computed per type.
 */
fun TimelineViewModel.getAnimationDurationLimit(
    clipId: Identifier,
    type: AnimationType,
): Duration {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    return currentTimeline.getAnimationDurationLimit(clipId, type)
}

fun TimelineViewModel.canApplyAnimation(
    id: Identifier,
    type: AnimationType,
): Boolean {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    return currentTimeline.canApplyAnimation(id, type)
}

@JvmOverloads
fun TimelineViewModel.getMinimumAllowedSpeed(
    clipId: Identifier,
    hangingLayer: Boolean = false,
): Double {
    val timeline = timelineTransactionStateFlow.value.activeTimeline
    // first throws NoSuchElementException if no layer contains the clip, so callers must pass an
    // id that exists in the active timeline.
    val layer = timeline.layers.first { layer -> layer.clips.any { clip -> clip.id == clipId } }
    return when (layer.layerType) {
        // Clips on the base media layer get a fixed floor of 0.1, and no gap calculation is done
        // for them.
        LayerType.BASE_MEDIA -> 0.1
        else -> {
            val clip = layer.getClip(clipId)
            val renderNode = clip.renderNode
            // The when expression covers AudioNode and VisualNode, and a visual clip is only
            // accepted when its base leaf is a video; anything else throws
            // IllegalArgumentException.
            val playDuration = when (renderNode) {
                is AudioNode -> renderNode.playDuration
                is VisualNode -> {
                    val baseNode = renderNode.getBaseLeafNode()?.node
                    if (baseNode !is Node.Video) {
                        throw IllegalArgumentException("Cannot fetch speed for ${renderNode::class}")
                    }
                    baseNode.playDuration
                }
            }
            val currentClipIndex = layer.clips.indexOf(clip)
            val nextClip = layer.clips.getOrNull(currentClipIndex + 1)
            val clipEndTime = clip.endTime
            // The gap the clip may fill runs from its start to the next clip's start, and is also
            // capped at the base media duration unless the clip already ends past the base media
            // or hangingLayer is set. For example, start 2s, next clip at 8s, base media 6s and
            // end 5s give min(8s, 6s) - 2s = 4s. With no next clip and no cap, the gap is
            // infinite.
            val clipDuration = if (clipEndTime > timeline.baseMediaDuration() || hangingLayer) {
                (nextClip?.startTime ?: Duration.INFINITE) - clip.startTime
            } else {
                (minOf(
                    nextClip?.startTime ?: Duration.INFINITE,
                    timeline.baseMediaDuration()
                ) - clip.startTime)
            }
            // Play duration divided by the gap is the slowest speed that still fits; for example,
            // 8s over 4s gives 2.0. The value is capped at MAXIMUM_SPEED and then raised to at
            // least MINIMUM_SPEED. An infinite gap makes the ratio 0.0, which ends up as
            // MINIMUM_SPEED.
            maxOf((playDuration / clipDuration).coerceAtMost(MAXIMUM_SPEED), MINIMUM_SPEED)
        }
    }
}

/**
 * Expects a transition to carry at least one shader, because first() throws on an empty list; the
 * id comes from that shader's element id tag.
 */
private fun getTransitionData(clip: Clip): TransitionData? {
    return clip.transition?.run {
        TransitionData(
            id = this.shaders.first().shaderElementId,
            durationInSec = this.duration.toDouble(DurationUnit.SECONDS)
        )
    }
}

/**
 * Clips with non-visual render nodes have no animation data. takeWhile stops at the first
 * animation lacking an id or type tag, so any later animations are left out even if they are fully
 * tagged.
 */
private fun getAnimationData(clip: Clip): AnimationData? {
    val node = clip.renderNode as? VisualNode ?: return null
    return AnimationData(
        animationsInfo = node.animations
            .takeWhile { it.animationId != null && it.animationType != null }
            .map { animation ->
                val animationId = animation.animationId!!
                val duration = animation.duration.toDouble(DurationUnit.SECONDS)
                val type = animation.animationType!!
                AnimationInfo(id = animationId, durationInSec = duration, type = type.toAnimationGfxType())
            }
    )
}

/**
 * Audio clips report their own volume; visual clips report it only when their base leaf is a
 * video, so images or text yield null.
 */
fun TimelineViewModel.getClipVolume(
    clipId: Identifier,
): Float? {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    val clip = currentTimeline.getClipOrNull(clipId) ?: return null
    return when (val renderNode = clip.renderNode) {
        is AudioNode -> renderNode.volume
        is VisualNode -> {
            (renderNode.getBaseLeafNode()?.node as? Node.Video)?.volume
        }
    }
}

/**
 * Same lookup as getClipVolume, but it reads speed, so non-video visual clips give null.
 */
fun TimelineViewModel.getClipSpeed(
    clipId: Identifier,
): Float? {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    val clip = currentTimeline.getClipOrNull(clipId) ?: return null
    return when (val renderNode = clip.renderNode) {
        is AudioNode -> renderNode.speed
        is VisualNode -> {
            (renderNode.getBaseLeafNode()?.node as? Node.Video)?.speed
        }
    }
}

/**
 * Prefers a BACKGROUND shader on the base layer's backing node; otherwise it falls back to the
 * backing node's bgIntensity as a blur. It returns null when there is no base layer, or when there
 * is neither a background shader nor a bgIntensity.
 */
fun TimelineViewModel.getBackgroundData(): BgData? {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    val baseLayer = currentTimeline.getBaseLayerOrNull() ?: return null
    val backingNode = baseLayer.backingNode
    val backgroundShader = backingNode.shaders.firstOrNull {
        it.shaderType == ShaderType.BACKGROUND
    }
    if (backgroundShader != null) {
        return BgData(
            id = backgroundShader.shaderElementId,
            bgType = when (backgroundShader.subType) {
                ShaderSubType.COLOR -> BgData.BgType.COLOR
                ShaderSubType.GRADIENT -> BgData.BgType.GRADIENT
                ShaderSubType.PATTERN -> BgData.BgType.PATTERN
                ShaderSubType.BLUR -> BgData.BgType.BLUR
            },
            intensity = backgroundShader.uniforms.getShaderUniformFloat(getBgBlurIntensityKey())
                ?.toInt()
        )
    }
    // In the fallback the id is taken from BgData.BgType.BLUR.toString(), because no shader
    // element id exists in this case.
    val intensity = backingNode.bgIntensity ?: return null
    return BgData(
        id = BgData.BgType.BLUR.toString(),
        bgType = BgData.BgType.BLUR,
        intensity = intensity
    )
}

/**
 * A mask is reported only when the render node is a MaskContainer and its mask carries an element
 * id tag.
 */
private fun getMaskData(renderNode: VisualNode): IdData? {
    if (renderNode is VisualNode.MaskContainer) {
        val id = renderNode.mask.elementId
        if (id != null) {
            return IdData(id)
        }
    }
    return null
}

private fun getEffectData(baseClipNode: VisualNode): IdData? {
    // Only the first EFFECT shader is reported; any further effect shaders are ignored.
    val shader = baseClipNode.shaders.firstOrNull { it.shaderType == ShaderType.EFFECT }
    return shader?.let { it -> IdData(id = it.shaderElementId) }
}

private fun getFilterData(baseClipNode: VisualNode): FilterData? {
    val shader = baseClipNode.shaders.firstOrNull { it.shaderType == ShaderType.FILTER }
    if (shader != null) {
        // A FILTER shader without a Float1 blendRatio uniform produces no filter data at all,
        // since the intensity cannot be filled.
        val ratio = shader.uniforms.getShaderUniformFloat(key = "blendRatio")
        if (ratio != null) {
            return FilterData(
                id = shader.shaderElementId,
                intensity = ratio
            )
        }
    }
    return null
}

/**
 * Gathers every ADJUSTMENT shader and matches its element id against the names of the
 * AdjustmentType entries. Shaders with unknown ids are skipped. If two shaders supply the same
 * property, the later one overwrites the earlier one in the map.
 */
private fun getAdjustmentData(baseClipNode: VisualNode): AdjustmentData? {
    val adjustments = baseClipNode.shaders.filter {
        it.shaderType == ShaderType.ADJUSTMENT
    }
    if (adjustments.isEmpty()) return null
    val uniforms = hashMapOf<AdjustmentGfxModel.AdjustmentProperty, Float>()
    val adjustmentTypes = AdjustmentType.values()
    for (adjustment in adjustments) {
        val adjustmentType =
            adjustmentTypes.firstOrNull { it.name == adjustment.shaderElementId }
        val properties = adjustmentType?.getProperties() ?: continue
        for (property in properties) {
            val uniform = adjustment.uniforms.getShaderUniformFloat(property.getUniformKey())
            if (uniform != null) {
                uniforms[property] = uniform
            }
        }
    }
    // Returns null when no matched shader supplied any readable property, even if adjustment
    // shaders exist.
    if (uniforms.isEmpty()) return null
    return AdjustmentData(propertiesWithIntensity = uniforms.toMap())
}

private fun getGrainData(baseClipNode: VisualNode): GrainData? {
    val grain = baseClipNode.shaders.firstOrNull { it.shaderType == ShaderType.GRAIN }
        ?: return null
    val uniforms = hashMapOf<GrainGfxModel.GrainProperty, Float>()
    // Each grain property is looked up in the first GRAIN shader; properties without a Float1
    // uniform are left out of the map.
    for (property in GrainGfxModel.GrainProperty.values()) {
        val uniform = grain.uniforms.getShaderUniformFloat(property.getUniformKey())
        if (uniform != null) {
            uniforms[property] = uniform
        }
    }
    if (uniforms.isEmpty()) return null
    return GrainData(uniforms.toMap())
}

private fun getDefocusData(baseClipNode: VisualNode): DefocusData? {
    val defocusShader =
        baseClipNode.shaders.firstOrNull { it.shaderType == ShaderType.DEFOCUS }
            ?: return null
    // The shader's element id must equal a DefocusType name, and its property's dynamic uniform
    // must be present; a failure at any of these steps returns null.
    val defocusType =
        DefocusType.values().firstOrNull { it.name == defocusShader.shaderElementId }
            ?: return null
    val defocusProperty = defocusType.toDefocusProperty()
    val value =
        defocusShader.uniforms.getShaderUniformFloat(defocusProperty.getDynamicUniformKey())
            ?: return null
    return DefocusData(
        property = defocusProperty,
        value = value
    )
}

/**
 * Takes the first uniform with the key and accepts only a Float1 value; a uniform with the right
 * key but another value type yields null.
 */
private fun List<Shader.Uniform>.getShaderUniformFloat(key: String): Float? {
    return (this.firstOrNull { it.key == key }?.value as? Shader.Value.FloatValue.Float1)?.f
}

/**
 * Returns data only for clips whose base leaf is a text node.
 */
fun TimelineViewModel.getTextData(
    clipId: Identifier,
): ClipTextData? {
    val currentTimeline = timelineTransactionStateFlow.value.activeTimeline
    val clip = currentTimeline.getClipOrNull(clipId) ?: return null
    val renderNode = clip.renderNode as? VisualNode ?: return null
    val baseNode = renderNode.getBaseLeafNode() ?: return null
    val textNode = baseNode.node as? Node.Text ?: return null
    return ClipTextData(
        textSize = textNode.fontProperties.textSize,
        content = textNode.text,
        fontId = textNode.fontId,
        colorId = textNode.colorId,
        alignment = textNode.alignment.toTextAlignmentAction(),
        fontPath = textNode.fontProperties.fontPath.value,
        color = textNode.color.hexStringNoAlpha,
        shadowData = textNode.shadowColorId?.let { id -> textNode.shadow?.toShadowData(id) },
        strokeData = textNode.strokeColorId?.let { id -> textNode.stroke?.toStrokeData(id) },
    )
}

fun TimelineViewModel.getResizeMode(): ResizeMode {
    val currentSize = timelineTransactionStateFlow.value
        .activeTimeline
        .canvasSizeInfo
        .currentSize
    // Width is divided by height, so a canvas wider than it is tall has a ratio above 1.
    val canvasAspectRatio = currentSize.width / currentSize.height
    // Picks the mode whose aspect ratio is closest to the canvas aspect ratio
    return ResizeMode.values()
        .fold(null) { closestTo: ResizeMode?, checkResizeMode: ResizeMode ->
            val compare = { resizeMode: ResizeMode ->
                val ratio = resizeMode.aspectRatio / canvasAspectRatio
                if (ratio < 1) {
                    1 / ratio
                } else {
                    ratio
                }
            }
            // The first mode seeds the fold; later modes replace it only when their score is
            // strictly lower, so on a tie the mode that comes first in values() is kept. The
            // default applies only if ResizeMode has no entries.
            if (closestTo == null) {
                checkResizeMode
            } else if (compare(closestTo) > compare(checkResizeMode)) {
                checkResizeMode
            } else {
                closestTo
            }
        } ?: DEFAULT_CANVAS_SIZE_MODE
}

/**
 * Returns the active timeline's current canvas size as stored, without any conversion.
 */
fun TimelineViewModel.getCurrentCanvasSize(): Size {
    return timelineTransactionStateFlow.value
        .activeTimeline
        .canvasSizeInfo
        .currentSize
}

/**
 * Half of the transition's duration, or zero when there is no transition.
 */
private val Transition?.halfDuration: Duration
    get() = if (this != null) duration / 2 else Duration.ZERO

/**
 * Reads the icon URL tag from the transition through the aliased iconUrl import.
 */
fun Transition.getIconUrl() = transitionIconUrl

/**
 * Reads the current value of isProStateFlow at access time; it does not observe later changes.
 */
val TimelineViewModel.isPro: Boolean
    get() = isProStateFlow.value

/**
 * Opacity is taken from the shadow color's alpha channel, while angle, blur and distance are
 * converted to Float unchanged.
 */
private fun Shadow.toShadowData(
    shadowColorId: String,
): ShadowData {
    return ShadowData(
        color = shadowColorId,
        propertiesWithIntensity = mapOf(
            ShadowGfxModel.ShadowProperty.ANGLE to angle.toFloat(),
            ShadowGfxModel.ShadowProperty.BLUR to blur.toFloat(),
            ShadowGfxModel.ShadowProperty.DISTANCE to distance.toFloat(),
            ShadowGfxModel.ShadowProperty.OPACITY to color.a.toFloat()
        )
    )
}

/**
 * Stroke opacity comes from the stroke color's alpha channel, just as in toShadowData.
 */
private fun Stroke.toStrokeData(
    strokeColorId: String,
): StrokeData {
    return StrokeData(
        colorId = strokeColorId,
        propertiesWithIntensity = mapOf(
            StrokeGfxModel.StrokeProperty.SIZE to size.toFloat(),
            StrokeGfxModel.StrokeProperty.OPACITY to color.a.toFloat()
        )
    )
}

/**
 * The when is exhaustive over AnimationType, so adding an animation type fails to compile until it
 * is mapped here.
 */
private fun AnimationType.toAnimationGfxType(): AnimationGfxModel.Type {
    return when (this) {
        AnimationType.IN -> AnimationGfxModel.Type.IN
        AnimationType.OUT -> AnimationGfxModel.Type.OUT
    }
}
