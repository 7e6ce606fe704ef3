/*
 * Routes editing actions from the timeline UI to the shared timeline view model and records
 * telemetry for some of them. The playhead comes from the panel view model's seeker position, read
 * as seconds and defaulting to 0.0 when unset. Actions on a clip take the id from the
 * selected-clip flow and return silently when nothing is selected. Telemetry reads clip data from
 * the active timeline before the edit is applied.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import com.soywiz.korma.math.roundDecimalPlaces

import io.invideo.muses.androidInVideo.feature.timeline.extensions.getMediaTypeAndLayerNumber
import io.invideo.muses.androidInVideo.feature.timeline.extensions.getTelemetryClipType
import io.invideo.muses.androidInVideo.feature.timeline.extensions.totalAudioLayerCount
import io.invideo.muses.androidInVideo.feature.timeline.listener.TimelineActionListener
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.shared.features.timeline.TimelineTelemetry
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.addBaseMedia
import io.invideo.shared.features.timeline.presentation.extensions.addClip
import io.invideo.shared.features.timeline.presentation.extensions.addNewLayer
import io.invideo.shared.features.timeline.presentation.extensions.addTextClip
import io.invideo.shared.features.timeline.presentation.extensions.deleteClip
import io.invideo.shared.features.timeline.presentation.extensions.duplicateClip
import io.invideo.shared.features.timeline.presentation.extensions.activeTimeline
import io.invideo.shared.features.timeline.presentation.extensions.moveBaseMedia
import io.invideo.shared.features.timeline.presentation.extensions.reEnableGfx
import io.invideo.shared.features.timeline.presentation.extensions.splitClip
import io.invideo.shared.features.timeline.presentation.extensions.updateTextContent
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AudioMediaAnalytics
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState

import kotlin.time.Duration.Companion.seconds

/**
 * Stateless apart from the three injected collaborators, so every call reads fresh seeker and
 * selection values.
 */
class TimelineActionDelegate(
    private val timelineTelemetry: TimelineTelemetry,
    private val timelineViewModel: TimelineViewModel,
    private val timelinePanelViewModel: TimelinePanelViewModel
) : TimelineActionListener {
    override fun addBaseMedia(list: List<Media>) {
        // A null seeker position falls back to 0.0, so the media is inserted at the timeline
        // start; the Double is turned into a Duration in seconds.
        val sourceTimestamp = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0

        timelineViewModel.addBaseMedia(
            list,
            sourceTimestamp.seconds,
        )
    }

    override fun addClip(media: Media) {
        val sourceTimestamp = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0

        timelineViewModel.addClip(
            media,
            sourceTimestamp.seconds
        )
    }

    override fun addMusic(media: Media.AudioMedia, analytics: AudioMediaAnalytics?) {
        val currentSeekerPosition = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        // The audio layer count is taken before the new clip is added, so telemetry reports the
        // timeline as it was before this music was inserted.
        val totalAudioLayers = timelineViewModel.activeTimeline.totalAudioLayerCount()
        // The event is sent only when analytics are supplied; the clip is added either way.
        analytics?.let {
            timelineTelemetry.eventAddMusic(
                it.tab,
                it.library,
                it.category,
                totalAudioLayers,
            )
        }

        timelineViewModel.addClip(
            media,
            currentSeekerPosition.seconds
        )
    }

    override fun addLayer(layerType: LayerType) {
        timelineViewModel.addNewLayer(layerType)
    }

    override fun addText(text: String) {
        val sourceTimestamp = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        timelineViewModel.addTextClip(
            text,
            sourceTimestamp.seconds
        )
    }

    override fun updateText(text: String) {
        // Without a selected clip the text update is dropped and reEnableGfx is not called.
        val selectedClip = timelineViewModel.selectedClipIdFlow.value ?: return
        timelineViewModel.reEnableGfx()
        timelineViewModel.updateTextContent(selectedClip, text)
    }

    override fun deleteClip() {
        val selectedClipId = timelineViewModel.selectedClipIdFlow.value ?: return
        // The clip type is looked up while the clip is still in the active timeline, before
        // deleteClip removes it.
        val type = timelineViewModel.activeTimeline.getTelemetryClipType(selectedClipId)
        timelineTelemetry.eventDeleteElement(type)
        timelineViewModel.deleteClip(selectedClipId)
    }

    override fun changeClip() {}

    override fun splitClip() {
        val currentPosition = timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        val clipId = timelineViewModel.selectedClipIdFlow.value ?: return

        // The clip is read from the panel's arranged timeline, while telemetry below reads from
        // the active timeline.
        val sourceClip = timelinePanelViewModel.arrangedTimeline.getClip(clipId)

        // Converts the absolute playhead into an offset inside the clip: playhead 12.5 s on a clip
        // starting at 10 s gives a split time of 2.5 s.
        val relativeOffsetForSourceClip = currentPosition.seconds - sourceClip.startTime

        val data = timelineViewModel.activeTimeline.getMediaTypeAndLayerNumber(clipId)
        timelineTelemetry.eventSplitElement(
            data.first,
            currentPosition.roundDecimalPlaces(2),
            data.second
        )

        timelineViewModel.splitClip(
            sourceClip.id,
            splitTime = relativeOffsetForSourceClip
        )
    }

    override fun duplicateClip() {
        val clipId = timelineViewModel.selectedClipIdFlow.value ?: return
        val data = timelineViewModel.activeTimeline.getMediaTypeAndLayerNumber(clipId)
        timelineTelemetry.eventDuplicateElement(data.first, data.second)

        timelineViewModel.duplicateClip(clipId)
    }

    override fun dismissPanel() {
        // Returns the editor to StandBy and clears both the clip and the transition selection.
        timelinePanelViewModel.setEditorState(EditorState.StandBy)
        timelineViewModel.selectClip(null)
        timelineViewModel.selectTransitionClip(null)
    }

    override fun moveBaseMedia(id: Identifier, index: Int) {
        timelineViewModel.moveBaseMedia(id, index)
    }

    override fun deleteBaseMedia(id: Identifier) {
        // Base media is removed through the same deleteClip call as other clips, but without the
        // telemetry event that deleteClip() sends.
        timelineViewModel.deleteClip(id)
    }
}
