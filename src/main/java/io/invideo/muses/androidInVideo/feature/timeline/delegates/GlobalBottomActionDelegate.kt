/*
 * Turns the global bottom-panel actions on the timeline into navigation requests, each sent
 * through the injected navigator callback as a TimelineDeepLink. Some actions first build a
 * payload from the two view models. Voice-over gets the seeker position and the timeline length as
 * JSON. Music gets the time left after the seeker. Background gets the background data and panel
 * state as JSON. Background also sets the canvas editor state on the panel view model before
 * navigating. Voice-over hides the bottom navigation after it calls the navigator.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.listener.BottomPanelActionListener
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.getBackgroundData
import io.invideo.shared.features.timeline.presentation.extensions.getGlobalPanelState
import io.invideo.shared.features.timeline.presentation.extensions.activeTimeline
import io.invideo.shared.features.timeline.presentation.statemanagement.GlobalStateProperty
import io.invideo.shared.libs.timelineinteraction.data.BackgroundPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.MediaSelectionMode
import io.invideo.shared.libs.timelineinteraction.data.TimelineSeekModel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class GlobalBottomActionDelegate(
    private val timelineViewModel: TimelineViewModel,
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewManager: TimelineViewManager,
    private val navigator: (NavigateTo) -> Unit,
) : BottomPanelActionListener {
    override fun openTextEditor() {
        navigator(TimelineDeepLink.navigateToAddTextScreen())
    }

    /**
     * The selection mode is passed as the enum's ordinal, so the receiving screen must read the
     * int back using the same MediaSelectionMode order.
     */
    override fun openMediaSelection() {
        navigator(
            TimelineDeepLink.openMediaSelectionsScreen(
                selectionMode = MediaSelectionMode.MULTIPLE.ordinal
            )
        )
    }

    override fun openVoiceOver() {
        // A missing seeker position is treated as the start, 0.0 seconds.
        val seekerPosition = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        // The length here comes from timelineViewModel's active timeline, while openMusicSelection
        // reads timelinePanelViewModel's duration flow.
        val duration = timelineViewModel.activeTimeline.duration
        val voiceModel = TimelineSeekModel(
            seekerPosition,
            duration.toDouble(DurationUnit.SECONDS),
            false
        )
        // The explicit serializer turns the model into a JSON string that travels inside the deep
        // link.
        val jsonString = Json.encodeToString(TimelineSeekModel.serializer(), voiceModel)
        navigator(TimelineDeepLink.openVoiceOverScreen(jsonString))
        timelineViewManager.setBottomNavigationIsVisible(false) // Now it's navigating to voice over screen
    }

    override fun openMusicSelection() {
        val seekerPositionSeconds = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        val seekerPosition = seekerPositionSeconds.toDuration(DurationUnit.SECONDS)
        val fullDuration = timelinePanelViewModel.timelineDurationStateFlow.value
        // The remaining time runs from the seeker to the end. For example, a 30 s timeline with
        // the seeker at 12.5 s gives 17.5 s, which is sent as 17.5f.
        val remainingDuration = fullDuration - seekerPosition

        navigator(
            TimelineDeepLink.navigateToMusicScreen(
                duration = remainingDuration.toDouble(DurationUnit.SECONDS).toFloat()
            )
        )
    }

    override fun openStickerScreen() {
        navigator(TimelineDeepLink.navigateToStickerScreen())
    }

    override fun openOverLayScreen() {
        // This opens the same media selection screen as openMediaSelection, but with the SINGLE
        // mode ordinal.
        navigator(TimelineDeepLink.openMediaSelectionsScreen(selectionMode = MediaSelectionMode.SINGLE.ordinal))
    }

    override fun openBackGroundPanel() {
        val backGroundModel = timelineViewModel.getBackgroundData()
        val properties = timelineViewModel.getGlobalPanelState()

        // The payload's panel state and the editor state set below are built from the same global
        // property and offset, so both describe one panel configuration.
        val backgroundData = BackgroundPanelMetaData(
            bgData = backGroundModel,
            panelState = PanelState(
                panelProperty = properties.property.toPanelProperty(),
                scrollOffset = properties.offset,
                clipId = ""
            )
        )

        // The Canvas editor state is stored on the panel view model before the navigator call.
        timelinePanelViewModel.setEditorState(
            EditorState.Canvas(
                property = properties.property.toPanelProperty(),
                offset = properties.offset
            )
        )

        // The reified encodeToString uses BackgroundPanelMetaData's serializer to build the
        // payload string.
        navigator(
            TimelineDeepLink.navigateToBackgroundScreen(payLoad = Json.encodeToString(backgroundData))
        )
    }

    /**
     * This when is an expression over an enum, so it must cover all four GlobalStateProperty
     * values, and a new constant will not compile until it is mapped here.
     */
    private fun GlobalStateProperty.toPanelProperty() = when (this) {
        GlobalStateProperty.BLUR -> PanelProperty.BLUR
        GlobalStateProperty.COLOR -> PanelProperty.COLOR
        GlobalStateProperty.GRADIENT -> PanelProperty.GRADIENT
        GlobalStateProperty.NONE -> PanelProperty.NONE
    }

    /**
     * This action goes through the view manager and does not use the navigator or a deep link.
     */
    override fun openScreenFormatPanel() {
        // navigate to the resize screen
        timelineViewManager.navigateToFormatMenuSetting()
    }

}
