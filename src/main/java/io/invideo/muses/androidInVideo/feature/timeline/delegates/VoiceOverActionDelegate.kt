/*
 * Connects the voice-over screen's callbacks to the timeline. Opening the panel encodes the seeker
 * position and the timeline length as JSON for a deep link and hides the bottom navigation.
 * Recording starts at the seeker position, progress and completion scroll the timeline panel, and
 * a discard removes the recording and scrolls back to a given position. Scrolling, navigation and
 * the end-of-timeline finish are injected as lambdas, so the host decides how each one is carried
 * out.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.listener.VoiceOverActionListener
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.discardVoiceOver
import io.invideo.shared.features.timeline.presentation.extensions.endVoiceOver
import io.invideo.shared.features.timeline.presentation.extensions.activeTimeline
import io.invideo.shared.features.timeline.presentation.extensions.startVoiceOver
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.timelineinteraction.data.TimelineSeekModel

import kotlinx.serialization.json.Json

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * scrollPanelForTs and scrollToTimeStamp are separate callbacks: progress, end and end-of-timeline
 * use the first, and discard uses the second.
 */
internal class VoiceOverActionDelegate(
    private val timelineViewModel: TimelineViewModel,
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewManager: TimelineViewManager,
    private val scrollPanelForTs: (Double) -> Unit,
    private val scrollToTimeStamp: (Double) -> Unit,
    private val endVoiceOver: (sourceDuration: Double, durationInMs: Long, path: String) -> Unit,
    private val navigator: (NavigateTo) -> Unit
) : VoiceOverActionListener {
    override fun showVOPanel() {
        val currentTimeStamp = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        // Despite its name, this holds the total duration of the active timeline in seconds, not a
        // timestamp.
        val timeStampInSeconds = timelineViewModel.activeTimeline.duration.toDouble(DurationUnit.SECONDS)
        // The model travels as a JSON string inside the deep link, and the split option is always
        // disabled for voice-over.
        val args = Json.encodeToString(
            TimelineSeekModel.serializer(),
            TimelineSeekModel(
                currentTimeStamp,
                timeStampInSeconds,
                isSplitEnable = false
            )
        )
        navigator(
            TimelineDeepLink.openVoiceOverScreen(args)
        )
        // Hides the bottom navigation while the voice-over screen is open; nothing in this class
        // shows it again.
        timelineViewManager.setBottomNavigationIsVisible(false)
    }

    override fun startVO(path: String) {
        // With no seeker position, recording is placed at 0 s.
        val sourceTimestamp = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        timelineViewModel.startVoiceOver(
            path = ResourcePath.Local(path),
            sourceTimestamp.toDuration(DurationUnit.SECONDS)
        )
    }

    override fun onVOProgress(ts: Double) {
        scrollPanelForTs(ts)
    }

    override fun endVO(
        path: String,
        sourceDuration: Double,
        endDuration: Double,
        durationInMs: Long
    ) {
        // The source duration in seconds becomes a Duration, while durationInMs is passed on
        // unchanged.
        timelineViewModel.endVoiceOver(sourceDuration.toDuration(DurationUnit.SECONDS), path, durationInMs)
        scrollPanelForTs(endDuration)
    }

    override fun discardVO(seekerPosition: Double) {
        timelineViewModel.discardVoiceOver()
        // Restores the view to the seeker position supplied by the caller once the recording is
        // discarded.
        scrollToTimeStamp(seekerPosition)
    }

    override fun showEndOfTimeline(
        sourceDuration: Double,
        durationInMs: Long,
        path: String
    ) {
        // Scrolls the panel to the end of the active timeline, given as its duration in seconds.
        scrollPanelForTs(
            timelineViewModel.activeTimeline.duration.toDouble(DurationUnit.SECONDS)
        )
        // This calls the injected constructor lambda rather than the view model extension used in
        // endVO, so the host handles the finish.
        endVoiceOver(
            sourceDuration,
            durationInMs,
            path
        )
    }
}
