/*
 * Declares the callbacks that media graphics tools call into: speed, transitions, turn, mask,
 * volume, replacing the media, and five families of looks, namely filters, adjustments, effects,
 * defocus and grain. Each family has an apply, an apply-to-all and a preview toggle, and all but
 * effects also have an intensity update. Only speed and some filter and effect calls name a clip
 * by Identifier; the other calls name no target. Transitions, filters and effects take nullable
 * analytics metadata, while applyGrain requires a non-null GrainAnalyticsInfo.
 */
package io.invideo.muses.androidInVideo.feature.timeline.listener

import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import io.invideo.shared.libs.timelineinteraction.data.EffectAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.EffectGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FilterAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainAnalyticsInfo
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import io.invideo.shared.libs.timelineinteraction.data.MaskGfxModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.TransitionAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TurnAction

interface MediaGfxActionListener {
    /**
     * Speed takes a scroll-end flag and also names the target clip, unlike the volume calls
     * further down.
     */
    fun applySpeed(speed: Float, isScrollEnd: Boolean, clipId: Identifier)
    /**
     * Carries a scroll-start flag and nullable analytics; applyAllTransition below takes the same
     * model and metadata but no flag.
     */
    fun applyTransition(
        transitionGfxModel: TransitionGfxModel,
        isScrollStart: Boolean,
        transitionAnalytics: TransitionAnalyticsMetadata?,
    )

    fun applyAllTransition(
        transitionGfxModel: TransitionGfxModel,
        transitionAnalytics: TransitionAnalyticsMetadata?,
    )

    /**
     * Takes only a duration in seconds as a Double, with no model and no clip id.
     */
    fun updateTransition(durationInSec: Double)
    fun removeTransition()
    fun removeAllTransition()
    fun applyTurnProperty(turnAction: TurnAction)
    fun applyMask(maskGfxModel: MaskGfxModel)
    fun removeMask()
    fun replaceMedia(media: Media)
    /**
     * Single volume takes a scroll-end flag, while applyVolumeToAll takes only the value.
     */
    fun applyVolume(volume: Float, isScrollEnd: Boolean)
    fun applyVolumeToAll(volume: Float)

    // Filters
    fun applyFilter(
        clipId: Identifier,
        filterGfxModel: FilterGfxModel,
        isScrollStart: Boolean,
        filterAnalyticsMetadata: FilterAnalyticsMetadata?,
    )

    /**
     * Takes no clip id, unlike applyFilter, updateFilterIntensity and removeFilter, which each
     * name a clip.
     */
    fun applyAllFilter(
        filterGfxModel: FilterGfxModel,
        filterAnalyticsMetadata: FilterAnalyticsMetadata?,
    )

    fun updateFilterIntensity(clipId: Identifier, gfxModel: FilterGfxModel)
    fun toggleFilterPreview(previewEnabled: Boolean)
    fun removeFilter(clipId: Identifier)
    /**
     * Takes no arguments and names no clip.
     */
    fun revertTransientState()

    // Adjustments
    fun applyAdjustment(adjustmentGfxModel: AdjustmentGfxModel, isScrollStart: Boolean, intensity: Float)
    /**
     * applyAllAdjustment, applyAllDefocus and applyAllGrain take no arguments, whereas the filter,
     * effect and transition apply-to-all calls pass the model and analytics again.
     */
    fun applyAllAdjustment()
    fun updateAdjustmentIntensity(adjustmentGfxModel: AdjustmentGfxModel)
    /**
     * The only preview toggle that also takes a model; the others take just the Boolean.
     */
    fun toggleAdjustmentPreview(adjustmentGfxModel: AdjustmentGfxModel, previewEnabled: Boolean)

    // Effects
    fun applyEffect(
        clipId: Identifier,
        effectGfxModel: EffectGfxModel,
        effectAnalyticsMetadata: EffectAnalyticsMetadata?,
    )
    fun applyAllEffect(
        effectGfxModel: EffectGfxModel,
        effectAnalyticsMetadata: EffectAnalyticsMetadata?,
    )
    /**
     * Removal, like applyEffect, names the clip by Identifier.
     */
    fun removeEffect(clipId: Identifier)
    fun toggleEffectPreview(previewEnabled: Boolean)

    // Defocus
    fun applyDefocus(defocusGfxModel: DefocusGfxModel, isScrollStart: Boolean)
    fun applyAllDefocus()
    fun updateDefocusIntensity(defocusGfxModel: DefocusGfxModel)
    fun toggleDefocusPreview(previewEnabled: Boolean)

    // Grain
    fun applyGrain(grainGfxModel: GrainGfxModel, isScrollStart: Boolean, grainAnalyticsInfo: GrainAnalyticsInfo)
    fun applyAllGrain()
    fun updateGrainIntensity(grainGfxModel: GrainGfxModel)
    fun toggleGrainPreview(previewEnabled: Boolean)
}
