/*
 * Reacts to each timeline transaction by pushing the new timeline into the panel view model and
 * the view manager, then running a follow-up step chosen by the action type, such as scrolling,
 * selecting a clip or reseeking the GL view. onNewViewState is the entry point. From the same
 * transaction it works out whether to skip the panel update, whether to skip the recording refresh
 * and which voice-over clip is involved. It then hands these to updateTimeline together with the
 * follow-up as a lambda. updateTimeline refreshes the thumbnailer media lists before updating both
 * panels, and Failure transactions do nothing.
 */
package io.invideo.muses.androidInVideo.feature.timeline.helpers

import io.invideo.muses.androidInVideo.feature.timeline.extensions.fetchRenderNodeIdFromAddClipTimelineAction
import io.invideo.muses.androidInVideo.feature.timeline.isVoiceOver
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.findClipContainingRenderNode
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.isClipInBaseLayer
import io.invideo.shared.libs.editor.timeline.store.isTransientAction
import io.invideo.shared.libs.editor.timeline.store.visualLayers
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.ChangeSpeedTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DeleteClipTimeLineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DiscardVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DuplicateClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.HideCanvasTextAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.RedoAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReplaceClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.SetInitialTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartTrimTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TrimClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.UndoAction
import io.invideo.shared.libs.editor.timeline.store.tags.isTransient
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState
import kotlin.time.DurationUnit

/**
 * Holds no state of its own; every effect goes through the two view models and the view manager
 * passed in here.
 */
internal class TimelineTransactionHelper(
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewModel: TimelineViewModel,
    private val timelineViewManager: TimelineViewManager,
) {
    /**
     * The four callbacks are only invoked from inside the follow-up lambda, so they never fire for
     * a Failure transaction.
     */
    fun onNewViewState(
        viewState: TimelineTransaction,
        updatePropertyPanelDetails: (Clip?, Boolean) -> Unit,
        handleClipSelection: (Identifier) -> Unit,
        handleTransitionSelection: (Identifier) -> Unit,
        emitSplitStatus: (Clip) -> Unit
    ) {
        when (viewState) {
            is TimelineTransaction.Success -> {
                // The three arguments all come from this same Success; e.g. a transient
                // StartTrimTimelineAction yields skipTransientTimelineUpdate = true, so
                // updateTimeline runs only the follow-up below.
                updateTimeline(
                    timeline = viewState.nextTimeline,
                    skipTransientTimelineUpdate = skipTransientTimelineUpdate(viewState.action),
                    skipRecordingTimelineUpdate = skipRecordingTimelineUpdate(viewState.nextTimeline),
                    voiceRecordingClipId = getVoiceRecordingClipId(viewState)
                ) {
                    // This block is passed as doPostLayerUpdate. When the update is skipped it
                    // runs at once, otherwise it is handed to timelineViewManager.updateTimeline.
                    when (val action = viewState.action) {
                        is SetInitialTimelineAction -> {
                            timelineViewManager.scrollPanelToBaseLayer()
                        }

                        is AddClipTimelineAction -> {
                            // The added clip is found through its render node id in the panel's
                            // arranged timeline rather than in nextTimeline; if no clip contains
                            // that node, nothing happens.
                            val renderNodeId =
                                action.fetchRenderNodeIdFromAddClipTimelineAction()
                            timelinePanelViewModel.arrangedTimeline.findClipContainingRenderNode(
                                renderNodeId
                            )?.also { clip ->
                                if (!clip.isVoiceOver) {
                                    timelineViewManager.scrollLayersToClipStart(
                                        clipIdentifier = clip.id,
                                        scrollToTimestamp = true
                                    )
                                    timelineViewModel.selectClip(clip.id)
                                }
                            }
                        }
                        is StartTrimTimelineAction -> {
                            // Only a clip in the base layer triggers a GL refresh here; the split
                            // status is emitted for any trimmed clip.
                            updateGlViewForStartTrim(
                                viewState.nextTimeline,
                                action.clipId
                            )
                            val clip = viewState.nextTimeline.getClip(action.clipId)
                            emitSplitStatus(clip)
                        }

                        is TrimClipTimelineAction -> {
                            // After a trim the GL view is reseeked to the current position and the
                            // trimmed clip goes through the selection handler again.
                            timelineViewManager.seekGlViewToCurrentPos()
                            val clip = viewState.nextTimeline.getClip(action.clipId)
                            handleClipSelection(action.clipId)
                            emitSplitStatus(clip)
                        }

                        is AddBaseMediaTimelineAction -> {
                            // Only the first media item decides the scroll target, and an empty
                            // list does nothing. The clip start is passed in seconds as a Double,
                            // e.g. a clip starting at 2500 ms scrolls to 2.5.
                            if (action.mediaList.isNotEmpty()) {
                                val clip =
                                    timelinePanelViewModel.arrangedTimeline.findClipContainingRenderNode(
                                        action.mediaList[0].renderNode.id
                                    )
                                clip?.let {
                                    timelineViewManager.scrollTimelinePanelToGivenTimeStamp(
                                        it.startTime.toDouble(DurationUnit.SECONDS)
                                    )
                                }
                            }
                        }

                        is DeleteClipTimeLineAction -> {
                            // Deletion clears the selection and returns the editor to StandBy, the
                            // same as a replace below.
                            timelineViewModel.selectClip(null)
                            timelinePanelViewModel.setEditorState(EditorState.StandBy)
                        }

                        is StartVoiceOverTimelineAction -> {
                            // Requires additionalInfo to be StartVoiceOverTimelineAction.Info; any
                            // other type throws ClassCastException.
                            val info = viewState.additionalInfo as StartVoiceOverTimelineAction.Info
                            timelineViewManager.scrollPanelToLayerWithClipId(
                                info.clipId
                            )
                        }

                        is DuplicateClipTimelineAction -> {
                            // The id of the new copy comes from additionalInfo, not from the
                            // action. The copy is selected, then scrolled to with the timestamp.
                            val clipId =
                                (viewState.additionalInfo as DuplicateClipTimelineAction.DuplicateClipInfo).clipId
                            timelineViewModel.selectClip(clipId)
                            timelineViewManager.scrollLayersToClipStart(
                                clipId,
                                true
                            )
                        }

                        is ChangeSpeedTimelineAction -> {
                            // The view manager receives the sped-up clip from the new timeline
                            // together with the currently selected clip id.
                            val clip = viewState.nextTimeline.getClip(action.clipId)
                            doOnChangeSpeed(clip)
                            emitSplitStatus(clip)
                        }

                        is ApplyTextPropertyAction -> {
                            // A text property change refreshes the property panel with the flag
                            // false; a split below passes true.
                            updatePropertyPanelDetails(
                                viewState.nextTimeline.getClip(action.clipId),
                                false
                            )
                        }

                        is MoveClipTimelineAction, -> {
                            // The selection handler re-runs only when the moved clip is the
                            // selected one. Scrolling and reseeking happen for any moved clip,
                            // without scrolling the timestamp.
                            if (action.clipId == timelineViewModel.selectedClipIdFlow.value) {
                                handleClipSelection(action.clipId)
                            }
                            val clip = viewState.nextTimeline.getClip(action.clipId)
                            timelineViewManager.scrollLayersToClipStart(
                                clipIdentifier = action.clipId,
                                scrollToTimestamp = false
                            )
                            timelineViewManager.seekGlViewToCurrentPos()
                            emitSplitStatus(clip)
                        }

                        is UndoAction, is RedoAction -> {
                            // With state management, the panel is refreshed with the selected clip
                            // looked up in the new timeline; this is null when nothing is selected
                            // or the clip no longer exists after undo or redo.
                            val selectedClipId = timelineViewModel.selectedClipIdFlow.value
                            if (timelinePanelViewModel.isPanelUsingStateManagement) {
                                updatePropertyPanelDetails(
                                    selectedClipId?.let {
                                        viewState.nextTimeline.getClipOrNull(it)
                                    },
                                    false
                                )
                            } else {
                                val selectedTransitionClipId =
                                    timelineViewModel.selectedTransitionClipIdFlow.value
                                // The let returns Unit, so the transition fallback runs only when
                                // no clip id is selected at all.
                                selectedClipId?.let { handleClipSelection(it) }
                                    ?: selectedTransitionClipId?.let {
                                        handleTransitionSelection(it)
                                    }
                            }
                        }

                        is HideCanvasTextAction -> {
                            // A transient HideCanvasTextAction skips the panel update, so this is
                            // where the GL view receives the new timeline.
                            timelineViewManager.updateGlView(viewState.nextTimeline)
                        }

                        is ReplaceClipTimelineAction -> {
                            timelineViewModel.selectClip(null)
                            timelinePanelViewModel.setEditorState(EditorState.StandBy)
                        }

                        is DiscardVoiceOverTimelineAction -> {}

                        is SplitClipTimelineAction -> {
                            val clip = viewState.nextTimeline.getClip(action.clipId)
                            updatePropertyPanelDetails(clip, true)
                            emitSplitStatus(clip)
                        }

                        else -> Unit
                    }
                }
            }

            is TimelineTransaction.Failure -> {
            }
        }
    }

    /**
     * The view manager gets the selected id alongside the clip, so it can relate the speed change
     * to the current selection.
     */
    private fun doOnChangeSpeed(clip: Clip) {
        timelineViewManager.doOnChangeSpeed(
            clip,
            timelineViewModel.selectedClipIdFlow.value
        )
    }


    /**
     * Both conditions must hold: a StartTrimTimelineAction that is not transient returns false at
     * the first check, and any other transient action returns false from the when.
     */
    private fun skipTransientTimelineUpdate(action: TimelineAction): Boolean {
        if (!action.isTransientAction()) return false
        return when (action) {
            is StartTrimTimelineAction, is HideCanvasTextAction -> true
            else -> false
        }
    }

    /**
     * Returns an id only for a successful StartVoiceOverTimelineAction and null otherwise.
     * onNewViewState always passes a Success, so in practice only the action type decides.
     */
    private fun getVoiceRecordingClipId(viewState: TimelineTransaction): Identifier? {
        return if (
            viewState is TimelineTransaction.Success &&
            viewState.action is StartVoiceOverTimelineAction
        ) {
            val info = viewState.additionalInfo as StartVoiceOverTimelineAction.Info
            info.clipId
        } else {
            null
        }
    }

    // True while an audio layer still holds a transient (in-progress recording) audio clip
    private fun skipRecordingTimelineUpdate(timeline: Timeline): Boolean {
        // The scan is lazy and any stops at the first match. Clips in non-audio layers, and
        // audio-layer clips whose node is not an AudioNode, never count.
        return timeline.layers.asSequence().filter { it.layerType == LayerType.AUDIO }
            .flatMap { it.clips }.any { clip ->
                val node = clip.renderNode

                node is AudioNode && node.isTransient
            }
    }

    ///////////////
    // Timeline panel update
    ///////////////
    private fun updateTimeline(
        timeline: Timeline,
        skipTransientTimelineUpdate: Boolean,
        skipRecordingTimelineUpdate: Boolean,
        voiceRecordingClipId: Identifier?,
        doPostLayerUpdate: (() -> Unit)? = null
    ) {
        // On skip, the thumbnails, the panel view model and the view manager keep their previous
        // timeline; only the follow-up runs.
        if (skipTransientTimelineUpdate) {
            doPostLayerUpdate?.invoke()
            return
        }

        // The thumbnailer media is refreshed before either panel receives the new timeline.
        updateThumbnailerMedia(timeline)
        timelinePanelViewModel.updateTimeline(
            timeline = timeline
        )
        timelineViewManager.updateTimeline(
            skipRecordingUpdate = skipRecordingTimelineUpdate,
            voiceRecordingClipId,
            doPostLayerUpdate
        )
    }

    private fun updateThumbnailerMedia(timeline: Timeline) {
        // The base layer may be absent. Clips of every layer in visualLayers feed the
        // picture-in-picture list.
        val baseLayer = timeline.getBaseLayerOrNull()
        val pipLayer = timeline.visualLayers

        // The result is null when there is no base layer; the distinct call collapses clips that
        // share one video file into a single path.
        val updatedBaseMediaThumbnailerMedia =
            baseLayer?.clips?.mapNotNull(::getVideoMediaPathOrNull)?.distinct()

        val updatedPipMediaThumbnailerMedia = mutableListOf<String>()

        pipLayer.forEach { layer ->
            updatedPipMediaThumbnailerMedia.addAll(
                layer.clips.mapNotNull(::getVideoMediaPathOrNull)
            )
        }
        // Neither a null nor an empty base list is sent, so the thumbnailer keeps its previous
        // base media.
        if (!updatedBaseMediaThumbnailerMedia.isNullOrEmpty()) {
            timelineViewManager.updateBaseThumbnailerMedia(updatedBaseMediaThumbnailerMedia)
        }
        // distinct is used only for the emptiness test. The list passed on keeps duplicates, e.g.
        // two overlay clips cut from one file send that path twice.
        if (updatedPipMediaThumbnailerMedia.distinct().isNotEmpty()) {
            timelineViewManager.updatePipThumbnailerMedia(updatedPipMediaThumbnailerMedia)
        }
    }

    private fun getVideoMediaPathOrNull(clip: Clip): String? {
        val renderNode = clip.renderNode
        // A path is returned only when the clip's node is a VisualNode whose base leaf is
        // Node.Video. Image, text or audio clips give null and are dropped by mapNotNull.
        return (renderNode as? VisualNode)?.getBaseLeafNode()?.node?.let { node ->
            ((node as? Node.Video)?.path?.value)
        }
    }

    private fun updateGlViewForStartTrim(timeline: Timeline, clipIdentifier: Identifier) {
        // The clip is looked up in the new timeline, then tested for base-layer membership;
        // overlay clips leave the GL view as it is.
        if (timeline.isClipInBaseLayer(timeline.getClip(clipIdentifier))) {
            timelineViewManager.updateGlView(timeline)
        }
    }
}
