/*
 * Turns media graphics actions from the timeline UI into TimelineViewModel edits and, for some of
 * them, telemetry events. Most methods read the current clip id from selectedClipIdFlow and do
 * nothing at all when it is null. Transition methods read selectedTransitionClipIdFlow instead,
 * and a few methods take the clip id as an argument. Where telemetry is sent, it is sent before
 * the view model call. Preview toggles pair a temporary removal (forPreviewWithoutGfx = true) with
 * reEnableGfx, and revertTransientState calls reEnableGfx directly.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.extensions.getTelemetryClipType
import io.invideo.muses.androidInVideo.feature.timeline.listener.MediaGfxActionListener
import io.invideo.shared.features.timeline.TimelineTelemetry
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.applyAdjustment
import io.invideo.shared.features.timeline.presentation.extensions.applyAllAdjustment
import io.invideo.shared.features.timeline.presentation.extensions.applyAllDefocus
import io.invideo.shared.features.timeline.presentation.extensions.applyAllEffect
import io.invideo.shared.features.timeline.presentation.extensions.applyAllFilter
import io.invideo.shared.features.timeline.presentation.extensions.applyAllGrain
import io.invideo.shared.features.timeline.presentation.extensions.applyAllTransition
import io.invideo.shared.features.timeline.presentation.extensions.applyDefocus
import io.invideo.shared.features.timeline.presentation.extensions.applyEffect
import io.invideo.shared.features.timeline.presentation.extensions.applyFilter
import io.invideo.shared.features.timeline.presentation.extensions.applyGrain
import io.invideo.shared.features.timeline.presentation.extensions.applyMask
import io.invideo.shared.features.timeline.presentation.extensions.applyTransition
import io.invideo.shared.features.timeline.presentation.extensions.reEnableGfx
import io.invideo.shared.features.timeline.presentation.extensions.removeAdjustment
import io.invideo.shared.features.timeline.presentation.extensions.removeAllTransition
import io.invideo.shared.features.timeline.presentation.extensions.removeDefocus
import io.invideo.shared.features.timeline.presentation.extensions.removeEffect
import io.invideo.shared.features.timeline.presentation.extensions.removeFilter
import io.invideo.shared.features.timeline.presentation.extensions.removeGrain
import io.invideo.shared.features.timeline.presentation.extensions.removeMask
import io.invideo.shared.features.timeline.presentation.extensions.removeTransition
import io.invideo.shared.features.timeline.presentation.extensions.activeTimeline
import io.invideo.shared.features.timeline.presentation.extensions.applyTurnProperty
import io.invideo.shared.features.timeline.presentation.extensions.replaceClip
import io.invideo.shared.features.timeline.presentation.extensions.setClipVolume
import io.invideo.shared.features.timeline.presentation.extensions.setClipVolumeForAll
import io.invideo.shared.features.timeline.presentation.extensions.setSpeed
import io.invideo.shared.features.timeline.presentation.extensions.updateAdjustmentIntensity
import io.invideo.shared.features.timeline.presentation.extensions.updateDefocusIntensity
import io.invideo.shared.features.timeline.presentation.extensions.updateFilterIntensity
import io.invideo.shared.features.timeline.presentation.extensions.updateGrainIntensity
import io.invideo.shared.features.timeline.presentation.extensions.updateTransitionDuration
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

/**
 * Holds no state of its own: every call reads the selection from timelineViewModel at the moment
 * it runs, so one delegate keeps working as the user selects different clips.
 */
class MediaGfxActionDelegate(
    private val timelineViewModel: TimelineViewModel,
    private val timelineTelemetry: TimelineTelemetry
) : MediaGfxActionListener {

    /**
     * Applies the mask to the selected clip; with no selection the mask model is dropped without
     * error.
     */
    override fun applyMask(maskGfxModel: MaskGfxModel) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.applyMask(clipId, gfxModel = maskGfxModel)
        }
    }

    /**
     * Uses the clipId passed in rather than the current selection, so it works even when nothing
     * is selected. Telemetry is sent only when metadata is given, and it always reports
     * FULL_PERCENT (100.0) as the intensity, whatever the model holds.
     */
    override fun applyEffect(
        clipId: Identifier,
        effectGfxModel: EffectGfxModel,
        effectAnalyticsMetadata: EffectAnalyticsMetadata?
    ) {
        if (effectAnalyticsMetadata != null) {
            timelineTelemetry.eventApplyEffect(
                mediaType = timelineViewModel.activeTimeline.getTelemetryClipType(clipId),
                applyAll = "false",
                name = effectAnalyticsMetadata.name,
                tab = effectAnalyticsMetadata.category,
                intensity = FULL_PERCENT.toDouble()
            )
        }
        timelineViewModel.applyEffect(clipId = clipId, gfxModel = effectGfxModel)
    }

    /**
     * Needs no selection. Telemetry reports the fixed media type basemedia instead of a per-clip
     * type, and a fixed intensity of 100.0.
     */
    override fun applyAllEffect(
        effectGfxModel: EffectGfxModel,
        effectAnalyticsMetadata: EffectAnalyticsMetadata?
    ) {
        if (effectAnalyticsMetadata != null) {
            timelineTelemetry.eventApplyEffect(
                mediaType = "basemedia",
                applyAll = "true",
                name = effectAnalyticsMetadata.name,
                tab = effectAnalyticsMetadata.category,
                intensity = FULL_PERCENT.toDouble()
            )
        }
        timelineViewModel.applyAllEffect(gfxModel = effectGfxModel)
    }

    /**
     * Needs a selected clip. The intensity argument is used only for telemetry and is not passed
     * to the view model, which gets its values from adjustmentGfxModel.
     */
    override fun applyAdjustment(
        adjustmentGfxModel: AdjustmentGfxModel,
        isScrollStart: Boolean,
        intensity: Float
    ) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            if (isScrollStart.not()) {
                // Runs only when isScrollStart is false, so the start of a drag is not logged. The
                // reported type is the adjustment property's enum name in lower case.
                timelineTelemetry.eventApplyAdjustment(
                    mediaType = timelineViewModel.activeTimeline
                        .getTelemetryClipType(clipId),
                    type = adjustmentGfxModel.property.name.lowercase(),
                    intensity = intensity.toDouble()
                )
            }
            // Called whether or not telemetry was sent, with the same isScrollStart flag.
            timelineViewModel.applyAdjustment(
                clipId = clipId,
                gfxModel = adjustmentGfxModel,
                isScrollStart = isScrollStart
            )
        }
    }

    /**
     * Changes intensity on the selected clip through a separate view model call from
     * applyAdjustment, with no telemetry and no scroll flag.
     */
    override fun updateAdjustmentIntensity(adjustmentGfxModel: AdjustmentGfxModel) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.updateAdjustmentIntensity(clipId, adjustmentGfxModel)
        }
    }

    /**
     * Passes the selected clip id to applyAllAdjustment; without a selection, nothing is applied
     * to any clip.
     */
    override fun applyAllAdjustment() {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.applyAllAdjustment(clipId)
        }
    }

    /**
     * When the preview is turned off, the adjustment is removed with forPreviewWithoutGfx = true so that
     * reEnableGfx can bring it back. Turning the preview on re-enables graphics without using the
     * clip id, but it still needs a selected clip to run.
     */
    override fun toggleAdjustmentPreview(adjustmentGfxModel: AdjustmentGfxModel, previewEnabled: Boolean) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            when (previewEnabled) {
                true -> timelineViewModel.reEnableGfx()
                false -> timelineViewModel.removeAdjustment(
                    clipId = clipId,
                    property = adjustmentGfxModel.property,
                    forPreviewWithoutGfx = true
                )
            }
        }
    }

    override fun toggleEffectPreview(previewEnabled: Boolean) {
        // As in toggleAdjustmentPreview, re-enabling ignores the clip id but still does nothing
        // without a selection.
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            when (previewEnabled) {
                true -> timelineViewModel.reEnableGfx()
                // Preview removal passes forPreviewWithoutGfx = true, unlike removeEffect below. This keeps
                // the change temporary, so turning the preview back on or calling
                // revertTransientState can restore it.
                false -> timelineViewModel.removeEffect(clipId = clipId, forPreviewWithoutGfx = true)
            }
        }
    }

    /**
     * Follows the same pattern as toggleEffectPreview, but for the filter: off removes it
     * temporarily, and on calls reEnableGfx.
     */
    override fun toggleFilterPreview(previewEnabled: Boolean) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            when (previewEnabled) {
                true -> timelineViewModel.reEnableGfx()
                false -> timelineViewModel.removeFilter(clipId = clipId, forPreviewWithoutGfx = true)
            }
        }
    }

    /**
     * Unlike the toggles, this calls reEnableGfx whether or not a clip is selected, so it still
     * runs after the selection is cleared.
     */
    override fun revertTransientState() {
        timelineViewModel.reEnableGfx()
    }

    /**
     * Replaces the selected clip's media; does nothing without a selection.
     */
    override fun replaceMedia(media: Media) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.replaceClip(clipId = clipId, media = media)
        }
    }

    override fun applyFilter(
        clipId: Identifier,
        filterGfxModel: FilterGfxModel,
        isScrollStart: Boolean,
        filterAnalyticsMetadata: FilterAnalyticsMetadata?
    ) {
        // The clip type is looked up before the metadata check, so it is computed even when no
        // telemetry is sent.
        val clipType = timelineViewModel.activeTimeline.getTelemetryClipType(clipId)
        // Unlike applyAdjustment, telemetry here does not depend on isScrollStart; only the
        // metadata decides it.
        if (filterAnalyticsMetadata != null) {
            // Intensity is scaled by FULL_PERCENT, so a model intensity of 0.75 is reported as
            // 75.0.
            timelineTelemetry.eventApplyFilter(
                mediaType = clipType,
                applyAll = "false",
                name = filterAnalyticsMetadata.name,
                tab = filterAnalyticsMetadata.category,
                intensity = filterGfxModel.intensity.toDouble() * FULL_PERCENT
            )
        }
        timelineViewModel.applyFilter(clipId, filterGfxModel, isScrollStart)
    }

    /**
     * Uses the passed clipId, not the selection, and sends no telemetry.
     */
    override fun updateFilterIntensity(clipId: Identifier, gfxModel: FilterGfxModel) {
        timelineViewModel.updateFilterIntensity(clipId, gfxModel)
    }

    /**
     * Needs no selection. Telemetry scales intensity the same way as applyFilter, with media type
     * basemedia and applyAll set to true.
     */
    override fun applyAllFilter(
        filterGfxModel: FilterGfxModel,
        filterAnalyticsMetadata: FilterAnalyticsMetadata?
    ) {
        if (filterAnalyticsMetadata != null) {
            timelineTelemetry.eventApplyFilter(
                mediaType = "basemedia",
                applyAll = "true",
                name = filterAnalyticsMetadata.name,
                tab = filterAnalyticsMetadata.category,
                intensity = filterGfxModel.intensity.toDouble() * FULL_PERCENT
            )
        }
        timelineViewModel.applyAllFilter(filterGfxModel)
    }

    override fun removeEffect(clipId: Identifier) {
        // This is a permanent removal: forPreviewWithoutGfx = false, so a later reEnableGfx does not bring
        // the effect back.
        timelineViewModel.removeEffect(clipId = clipId, forPreviewWithoutGfx = false)
    }

    /**
     * Permanent removal like removeEffect: forPreviewWithoutGfx is false here.
     */
    override fun removeFilter(clipId: Identifier) {
        timelineViewModel.removeFilter(clipId = clipId, forPreviewWithoutGfx = false)
    }

    /**
     * Needs a selected clip; this class sends no telemetry for defocus.
     */
    override fun applyDefocus(defocusGfxModel: DefocusGfxModel, isScrollStart: Boolean) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.applyDefocus(
                clipId = clipId,
                gfxModel = defocusGfxModel,
                isScrollStart = isScrollStart
            )
        }
    }

    override fun updateDefocusIntensity(defocusGfxModel: DefocusGfxModel) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.updateDefocusIntensity(clipId = clipId, gfxModel = defocusGfxModel)
        }
    }

    /**
     * The selected clip id is passed as copyFromClipId; nothing happens without a selection.
     */
    override fun applyAllDefocus() {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.applyAllDefocus(copyFromClipId = clipId)
        }
    }

    /**
     * Same temporary-removal pattern as the other preview toggles.
     */
    override fun toggleDefocusPreview(previewEnabled: Boolean) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            when (previewEnabled) {
                true -> timelineViewModel.reEnableGfx()
                false -> timelineViewModel.removeDefocus(clipId = clipId, forPreviewWithoutGfx = true)
            }
        }
    }

    /**
     * Telemetry is sent on every call that has a selected clip, including a scroll start, unlike
     * applyAdjustment. The amount and intensity are read from grainAnalyticsInfo, not from
     * grainGfxModel.
     */
    override fun applyGrain(
        grainGfxModel: GrainGfxModel,
        isScrollStart: Boolean,
        grainAnalyticsInfo: GrainAnalyticsInfo
    ) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            val clipType = timelineViewModel.activeTimeline.getTelemetryClipType(clipId)
            timelineTelemetry.eventApplyGrain(
                mediaType = clipType,
                amount = grainAnalyticsInfo.amount.toDouble(),
                intensity = grainAnalyticsInfo.intensity.toDouble()
            )
            timelineViewModel.applyGrain(
                clipId = clipId,
                gfxModel = grainGfxModel,
                isScrollStart = isScrollStart
            )
        }
    }

    /**
     * Updates grain on the selected clip without telemetry or a scroll flag.
     */
    override fun updateGrainIntensity(grainGfxModel: GrainGfxModel) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.updateGrainIntensity(
                clipId = clipId,
                gfxModel = grainGfxModel
            )
        }
    }

    /**
     * Passes the selected clip id to applyAllGrain, as applyAllAdjustment does.
     */
    override fun applyAllGrain() {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.applyAllGrain(clipId)
        }
    }

    override fun toggleGrainPreview(previewEnabled: Boolean) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            when (previewEnabled) {
                true -> timelineViewModel.reEnableGfx()
                false -> timelineViewModel.removeGrain(clipId = clipId, forPreviewWithoutGfx = true)
            }
        }
    }

    /**
     * Takes clipId directly, so it does not depend on the selection; isScrollEnd is forwarded
     * unchanged and no telemetry is sent.
     */
    override fun applySpeed(speed: Float, isScrollEnd: Boolean, clipId: Identifier) {
        timelineViewModel.setSpeed(clipId, speed, isScrollEnd)
    }

    override fun applyVolume(volume: Float, isScrollEnd: Boolean) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            if (isScrollEnd) {
                // Counts as muted only at exactly 0f, so a volume of 0.001f is reported as not
                // muted.
                val isMuted = volume == 0f
                val clipType = timelineViewModel.activeTimeline.getTelemetryClipType(clipId)
                timelineTelemetry.eventApplyVolume(
                    mediaType = clipType,
                    applyAll = "false",
                    muted = isMuted.toString(),
                    volumeLevel = volume.toDouble()
                )
            }
            timelineViewModel.setClipVolume(clipId, volume, isScrollEnd)
        }
    }

    /**
     * Applies the turn action to the selected clip; does nothing without a selection.
     */
    override fun applyTurnProperty(turnAction: TurnAction) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.applyTurnProperty(
                clipId = clipId,
                turnAction = turnAction
            )
        }
    }

    /**
     * Needs no selection. Telemetry is always sent here, and muted uses the same exact-zero test
     * as applyVolume.
     */
    override fun applyVolumeToAll(volume: Float) {
        val isMuted = volume == 0f
        timelineTelemetry.eventApplyVolume(
            mediaType = "baseMedia",
            applyAll = "true",
            muted = isMuted.toString(),
            volumeLevel = volume.toDouble()
        )
        timelineViewModel.setClipVolumeForAll(volume)
    }

    /**
     * Removes the mask from the selected clip only.
     */
    override fun removeMask() {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.removeMask(clipId)
        }
    }

    override fun applyTransition(
        transitionGfxModel: TransitionGfxModel,
        isScrollStart: Boolean,
        transitionAnalytics: TransitionAnalyticsMetadata?
    ) {
        // Reads selectedTransitionClipIdFlow, not selectedClipIdFlow, so this does nothing unless
        // a transition is selected, even if a clip is.
        timelineViewModel.selectedTransitionClipIdFlow.value?.let { clipId ->
            if(transitionAnalytics != null) {
                // Sent whenever metadata is given, whatever isScrollStart is, and reports
                // durationInSec from the model.
                timelineTelemetry.eventApplyTransition(
                    applyAll = "false",
                    name = transitionAnalytics.name,
                    category = transitionAnalytics.category,
                    duration = transitionGfxModel.durationInSec
                )
            }
            timelineViewModel.applyTransition(
                clipId = clipId,
                gfxModel = transitionGfxModel,
                isScrollStart = isScrollStart
            )
        }
    }

    /**
     * Changes only the duration of the selected transition, with no telemetry.
     */
    override fun updateTransition(durationInSec: Double) {
        timelineViewModel.selectedTransitionClipIdFlow.value?.let { clipId ->
            timelineViewModel.updateTransitionDuration(
                clipId = clipId,
                durationInSec = durationInSec
            )
        }
    }

    /**
     * Needs no selection; logs applyAll as true when metadata is given, then applies the model to
     * all transitions.
     */
    override fun applyAllTransition(
        transitionGfxModel: TransitionGfxModel,
        transitionAnalytics: TransitionAnalyticsMetadata?
    ) {
        if(transitionAnalytics != null) {
            timelineTelemetry.eventApplyTransition(
                applyAll = "true",
                name = transitionAnalytics.name,
                category = transitionAnalytics.category,
                duration = transitionGfxModel.durationInSec
            )
        }
        timelineViewModel.applyAllTransition(transitionGfxModel)
    }

    /**
     * Removes only the selected transition; does nothing without one.
     */
    override fun removeTransition() {
        timelineViewModel.selectedTransitionClipIdFlow.value?.let { clipId ->
            timelineViewModel.removeTransition(clipId)
        }
    }

    /**
     * Needs no selection and sends no telemetry.
     */
    override fun removeAllTransition() {
        timelineViewModel.removeAllTransition()
    }

    companion object {
        /**
         * Used as the fixed effect intensity in telemetry and as the multiplier for filter
         * intensity.
         */
        const val FULL_PERCENT: Int = 100
    }
}
