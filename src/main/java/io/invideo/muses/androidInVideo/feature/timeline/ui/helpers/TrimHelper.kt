/*
 * Applies a trim gesture on a timeline clip to the panel's own arranged timeline, then mirrors the
 * change to the shared timeline view model, the preview seek position and the layer list.
 * onTrimEventReceived rebuilds the selected layer with the trim delta and reads the updated clip
 * back by the same layer and clip indexes. It then dispatches on the trim state: START opens a
 * trim in the shared model, END commits it, and any other state only seeks the preview. After the
 * list is submitted, a callback adjusts the ruler duration and scrolls the other layers so the
 * trimmed edge stays near the edit marker. A copied selection object is returned, and the
 * selection container is refreshed in a later posted pass.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import io.invideo.muses.androidInVideo.feature.timeline.data.SelectedClipObject
import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelinePanelLayoutBinding
import io.invideo.muses.androidInVideo.feature.timeline.extensions.getBaseLayerIndex
import io.invideo.muses.androidInVideo.feature.timeline.extensions.onUpdateCallAfterTrimOperation
import io.invideo.muses.androidInVideo.feature.timeline.extensions.playStartTime
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.getClipOrNull
import io.invideo.shared.features.timeline.presentation.extensions.startTrim
import io.invideo.shared.features.timeline.presentation.extensions.trimClip
import io.invideo.shared.features.timeline.presentation.extensions.activeTimeline
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.isClipInBaseLayer
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TrimHelper(
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewModel: TimelineViewModel,
    private val binding: TimelinePanelLayoutBinding,
    private val screenWidth: Int,
    private val emitSplitStatus: (Identifier) -> Unit,
    private val scrollTimelineExceptLayerIndex: (baseLayerIndex: Int, xOffset: Int) -> Unit,
) {
    fun onTrimEventReceived(
        selectedClipObject: SelectedClipObject,
        durationDiff: Duration,
        trimHandle: TrimHandle,
        trimState: TrimState,
    ): SelectedClipObject {
        // Captured before the update, so the layer and clip handed to the trim operation both come
        // from the pre-trim timeline.
        val layers = timelinePanelViewModel.arrangedTimeline.layers
        timelinePanelViewModel.arrangedTimeline = timelinePanelViewModel.arrangedTimeline.update(
            layers[selectedClipObject.layerIndex].onUpdateCallAfterTrimOperation(
                clip = layers[selectedClipObject.layerIndex].clips[selectedClipObject.clipIndex],
                clipIndex = selectedClipObject.clipIndex,
                durationDiff = durationDiff,
                trimHandle = trimHandle,
                trimState = trimState,
            ),
        )
        // Read from the rebuilt timeline by the same indexes, so this relies on the trim keeping
        // the clip at the same clipIndex within its layer.
        val updatedClip =
            timelinePanelViewModel.arrangedTimeline.layers[selectedClipObject.layerIndex]
                .clips[selectedClipObject.clipIndex]
        handleTrimStates(trimState, updatedClip, trimHandle)
        // Scrolling and decoration invalidation run in the commit callback, so they act only after
        // the adapter has applied the new layer list.
        binding.layerPanelRv.submitList(timelinePanelViewModel.arrangedTimeline.layers) {
            handleScrollOnTrimForBaseMedia(
                updatedClip,
                durationDiff,
                trimHandle,
                trimState,
                selectedClipObject.layerIndex,
            )
            binding.layerPanelRv.invalidateChildItemDecorations()
        }
        emitSplitStatus(selectedClipObject.clip.id)
        timelinePanelViewModel.setOrUpdateDurationAndMaxScroll()
        return onTrimActionComplete(selectedClipObject, updatedClip)
    }

    private fun handleTrimStates(
        trimState: TrimState,
        updatedClip: Clip,
        trimHandle: TrimHandle,
    ) {
        // TrimState has three values, so the else branch handles INPROGRESS: mid-gesture updates
        // only move the preview and never touch the shared model.
        when (trimState) {
            TrimState.START -> {
                timelineViewModel.startTrim(updatedClip.id, trimHandle)
            }
            TrimState.END -> {
                // The trim is committed only if the shared model still holds the clip. Otherwise
                // the panel is rebuilt from the active timeline, which drops the local trim.
                if (timelineViewModel.getClipOrNull(updatedClip.id) != null) {
                    timelineViewModel.trimClip(
                        clipId = updatedClip.id,
                        startTime = updatedClip.startTime,
                        playStartTime = updatedClip.playStartTime(),
                        playDuration = updatedClip.duration,
                        handle = trimHandle,
                    )
                } else {
                    // The clip is no longer known to the timeline view model, so refresh from the active timeline
                    timelinePanelViewModel.updateTimeline(timelineViewModel.activeTimeline)
                }
            }
            else -> {
                manageGlViewSeek(updatedClip, trimHandle)
            }
        }
    }

    private fun manageGlViewSeek(
        updatedClip: Clip,
        trimHandle: TrimHandle,
    ) {
        // Base-layer clips are seeked by time inside the clip (duration or playStartTime). Clips
        // on other layers are seeked by absolute timeline time (endTime or startTime).
        if (timelinePanelViewModel.arrangedTimeline.isClipInBaseLayer(updatedClip)) {
            if (trimHandle == TrimHandle.RIGHT) {
                binding.glView.seekTo(updatedClip.duration)
            } else {
                binding.glView.seekTo(updatedClip.playStartTime())
            }
        } else {
            if (trimHandle == TrimHandle.RIGHT) {
                binding.glView.seekTo(updatedClip.endTime)
            } else {
                binding.glView.seekTo(updatedClip.startTime)
            }
        }
    }

    // we're also required to update its corresponding View in the CurrentSelection view container
    private fun updateSelectedClipInfoInContainer(
        layers: List<Layer>,
        clipId: Identifier,
        selectedClipObject: SelectedClipObject,
    ) {
        // Scans every layer for the clip id. If its item view is not currently available, the
        // lookup returns null and the container is left unchanged.
        layers.forEachIndexed { layerIndex, layer ->
            layer.clips.forEachIndexed { clipIndex, clip ->
                if (clip.id == clipId) {
                    val findSelection =
                        binding.layerPanelRv.getViewForSelectedLayer(layerIndex, clipIndex)
                    findSelection?.let {
                        binding.container.setCurrentSelectedCip(findSelection, selectedClipObject)
                    }
                }
            }
        }
    }

    /**
     * Runs for clips on any layer; only the handle decides which routine adjusts duration and
     * scroll.
     */
    private fun handleScrollOnTrimForBaseMedia(
        clip: Clip,
        diffTime: Duration,
        trimHandle: TrimHandle,
        trimState: TrimState,
        layerIndex: Int,
    ) {
        if (trimHandle == TrimHandle.LEFT) {
            handleLeftHandleTrim(clip, diffTime, trimState, layerIndex)
        } else {
            handleRightHandleTrim(clip, diffTime, trimState, layerIndex)
        }
    }

    private fun handleLeftHandleTrim(
        clip: Clip,
        diffTime: Duration,
        trimState: TrimState,
        layerIndex: Int,
    ) {
        binding.layerPanelRv.notifyTrimOffsetChange(clip.id, diffTime)
        // The seeker value is treated as seconds; a null value is taken as zero.
        val scroll =
            (timelinePanelViewModel.currentSeekerPosition.value)?.toDouble()?.toDuration(
                DurationUnit.SECONDS,
            )
                ?: Duration.ZERO
        // Half the screen width converted to time, so the band from scroll minus this margin to
        // scroll plus this margin is the visible window around the edit marker.
        val editMarkerMargin =
            timelinePanelViewModel.positionToDuration(screenWidth / 2).toDouble()
                .toDuration(DurationUnit.SECONDS)
        // Moving the left edge by diffTime changes the total length by the opposite amount, hence
        // the negated delta.
        updateTimelineAndVirtualRV(-diffTime, trimState)
        if (layerIndex == timelinePanelViewModel.arrangedTimeline.getBaseLayerIndex()) {
            // Example: seeker 20s, margin 5s, base clip start 16s, diff 2s gives 18s, which lies
            // within 15s to 25s, so the other layers scroll by the pixel width of minus 2s.
            if (clip.startTime + diffTime in (scroll - editMarkerMargin)..(scroll + editMarkerMargin)) {
                val offSet =
                    diffTime.toPx(
                        timelinePanelViewModel.currentFrameFactor,
                        timelinePanelViewModel.currentFrameSize,
                    )
                        .roundToInt()
                scrollTimelineExceptLayerIndex(layerIndex, -offSet)
            }
        } else {
            // For non-base layers the scroll runs the other way: it happens only when the new
            // start falls on or outside the window edges, and uses the positive offset.
            if (clip.startTime + diffTime >= scroll + editMarkerMargin || clip.startTime + diffTime <= scroll - editMarkerMargin) {
                val offSet =
                    diffTime.toPx(
                        timelinePanelViewModel.currentFrameFactor,
                        timelinePanelViewModel.currentFrameSize,
                    )
                        .roundToInt()
                scrollTimelineExceptLayerIndex(layerIndex, offSet)
            }
        }
    }

    private fun handleRightHandleTrim(
        clip: Clip,
        diffTime: Duration,
        trimState: TrimState,
        layerIndex: Int,
    ) {
        val scroll =
            (timelinePanelViewModel.currentSeekerPosition.value)?.toDouble()?.toDuration(
                DurationUnit.SECONDS,
            )
                ?: Duration.ZERO
        val editMarkerMargin =
            timelinePanelViewModel.positionToDuration(screenWidth / 2).toDouble()
                .toDuration(DurationUnit.SECONDS)
        updateTimelineAndVirtualRV(diffTime, trimState)
        // Read after updateTimelineAndVirtualRV, from the arranged timeline that
        // onTrimEventReceived already updated.
        val baseLayerDuration: Duration = timelinePanelViewModel.arrangedTimeline.duration
        // Only the first matching case applies. An end before the window scrolls back by the gap,
        // a timeline no longer than the seeker scrolls back by the overshoot, and an end past the
        // window scrolls forward by the excess.
        if (clip.endTime < scroll - editMarkerMargin) {
            val diff = scroll - editMarkerMargin - clip.endTime
            val offSet =
                diff.toPx(
                    timelinePanelViewModel.currentFrameFactor,
                    timelinePanelViewModel.currentFrameSize,
                )
            scrollTimelineExceptLayerIndex(layerIndex, -offSet.roundToInt())
        } else if (baseLayerDuration <= scroll) {
            val diff = scroll - baseLayerDuration
            val offSet =
                diff.toPx(
                    timelinePanelViewModel.currentFrameFactor,
                    timelinePanelViewModel.currentFrameSize,
                )
            scrollTimelineExceptLayerIndex(layerIndex, -offSet.roundToInt())
        } else if (clip.endTime > (scroll + editMarkerMargin)) {
            // Example: seeker 20s, margin 5s, end 28s, timeline longer than 20s gives diff 28
            // minus 25 = 3s, so the other layers scroll forward by the pixel width of 3s.
            val diff = clip.endTime - (scroll + editMarkerMargin)
            val offSet =
                diff.toPx(
                    timelinePanelViewModel.currentFrameFactor,
                    timelinePanelViewModel.currentFrameSize,
                )
            scrollTimelineExceptLayerIndex(layerIndex, offSet.roundToInt())
        }
    }

    private fun onTrimActionComplete(
        selectedClipObject: SelectedClipObject,
        updatedClip: Clip,
    ): SelectedClipObject {
        // The layer is taken from the rebuilt timeline so the returned selection matches the
        // trimmed state. The caller gets this copy at once, while the container refresh happens
        // later.
        val updatedObject =
            selectedClipObject.copy(
                clip = updatedClip,
                layer =
                    timelinePanelViewModel.arrangedTimeline.layers[selectedClipObject.layerIndex],
            )

        // Run the container update after the layer panel has processed pending work
        binding.layerPanelRv.post {
            updateSelectedClipInfoInContainer(
                timelinePanelViewModel.arrangedTimeline.layers,
                updatedClip.id,
                updatedObject,
            )
        }

        return updatedObject
    }

    private fun updateTimelineAndVirtualRV(
        diffTime: Duration,
        trimState: TrimState,
    ) {
        // Adds the delta in seconds to the ruler's duration, e.g. 30.0 plus a 1.5s delta gives
        // 31.5, and the max scroll is recomputed from that value.
        val timelineRvDuration = (binding.timelineRv.timelineDuration + diffTime.toDouble(DurationUnit.SECONDS)).toDouble()
        binding.timelineRv.computeMaxScroll(timelineRvDuration.toFloat())
        // Only the final event resets the stored duration; earlier events update the milestone.
        if (trimState == TrimState.END) {
            binding.timelineRv.resetTimelineDuration(timelineRvDuration)
        } else {
            binding.timelineRv.updateTimelineDurationMilestone(timelineRvDuration)
        }
    }
}
