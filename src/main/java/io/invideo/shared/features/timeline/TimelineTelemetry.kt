package io.invideo.shared.features.timeline

import io.invideo.shared.features.timelineStorage.domain.data.Metadata
import io.invideo.shared.features.timelineStorage.domain.data.Source
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.renderNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.getLayerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.TurnAction

/**
 * Wraps EventAnalytics and logs exactly one event per call. eventAddClip, eventGesture and
 * eventTapReplaceFilmr may log nothing. The clip-lookup methods throw instead of logging when the
 * clip is missing. As a data class, two instances are equal exactly when they hold the same
 * analytics value.
 */
data class TimelineTelemetry(
    private val analytics: EventAnalytics,
) {
    // region Media and Layers
    fun eventAddBaseMedia(
        mediaCount: Int,
        isRearranged: Boolean,
        types: List<String>,
        sources: List<String>,
        extensions: List<String>,
    ) {
        // orientation is not captured
        analytics.log(
            Event.UploadMediaFilmr(
                imageCount = mediaCount,
                orientation = null,
                isReorder = isRearranged.toString(),
                types = types,
                sources = sources,
                sizes = extensions,
            ),
        )
    }

    /**
     * Only the list size is used, and an empty list logs an imageCount of 0. Types, sources and
     * sizes are always null for this event.
     */
    fun eventAddBaseMediaEditor(media: List<AddBaseMediaTimelineAction.Media>) {
        // orientation is not captured
        analytics.log(
            Event.UploadMediaFilmrEditor(
                imageCount = media.size,
                orientation = null,
                types = null,
                sources = null,
                sizes = null,
            ),
        )
    }

    fun eventAddVoiceOver(duration: Double) {
        analytics.log(
            Event.AddVoiceoverFilmr(
                duration = duration,
            ),
        )
    }

    fun eventAddMusic(
        tab: String,
        library: String,
        theme: String,
        layerNumber: Int,
    ) {
        analytics.log(
            Event.AddMusicFilmr(
                layerNumber = layerNumber,
                tab = tab,
                library = library,
                theme = theme,
                startTrim = null,
                endTrim = null,
            ),
        )
    }

    fun eventAddClip(renderNode: RenderNode) {
        // Only some nodes are logged. Music audio counts as music, and image or video visuals
        // count as picture-in-picture. Voiceover, text, gif, unknown and any other node class log
        // nothing.
        when (renderNode) {
            is AudioNode -> {
                if (renderNodeType(renderNode) == RenderNodeType.MUSIC)
                    eventAddMusicEditor()
            }

            is VisualNode -> {
                if (renderNodeType(renderNode) == RenderNodeType.IMAGE || renderNodeType(renderNode) == RenderNodeType.VIDEO)
                    // this is the in-timeline pip event!
                    eventAddPIPEditor()
            }
        }
    }

    private fun eventAddMusicEditor() {
        // Editor-side events carry no ids or details. Every optional field is null because the
        // caller supplies none.
        analytics.log(
            Event.AddMusicFilmrEditor(
                id = null,
                tab = null,
                library = null,
                songName = null,
                startTrim = null,
                endTrim = null,
            ),
        )
    }

    fun eventAddPIP(
        source: String,
        type: String,
        fileExtension: String,
    ) {
        analytics.log(
            Event.AddPipFilmr(
                source = source,
                type = type,
                fileExtension = fileExtension,
            ),
        )
    }

    private fun eventAddPIPEditor() {
        // Sent from eventAddClip for image and video visual nodes, with both ids left null.
        analytics.log(
            Event.AddPipFilmrEditor(
                filmrId = null,
                editorId = null,
            ),
        )
    }

    //endregion

    //region Text
    fun eventAddText() {
        analytics.log(
            Event.AddTextFilmr(),
        )
    }

    fun eventChangeText() {
        analytics.log(
            Event.EditTextFilmr(),
        )
    }

    fun eventChangeFontAlignment(alignment: String) {
        analytics.log(
            Event.ChangeFontAlignmentFilmr(
                alignment = alignment,
            ),
        )
    }

    fun eventChangeFontType(fontName: String) {
        analytics.log(
            Event.ChangeFontTypeFilmr(
                type = fontName,
            ),
        )
    }

    fun eventChangeFontColor() {
        analytics.log(
            Event.ChangeFontColorFilmr(),
        )
    }

    fun eventChangeFontSize(size: Int) {
        analytics.log(
            Event.ChangeFontSizeFilmr(
                size = size,
            ),
        )
    }

    fun eventChangeBackground(type: String) {
        analytics.log(
            Event.ChangeBackgroundFilmr(
                type = type,
            ),
        )
    }
    // endregion

    // region Filters/Effects/Effects/Aspect Ratio/Downloads

    fun eventApplyEffect(
        mediaType: String,
        applyAll: String,
        name: String,
        tab: String,
        intensity: Double,
    ) {
        analytics.log(
            Event.ApplyEffectFilmr(
                media = mediaType,
                applyAll = applyAll,
                effect = name,
                tab = tab,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyEffectEditorFilmr(applyAll: String) {
        analytics.log(
            Event.ApplyEffectFilmrEditor(
                filmrId = null,
                applyAll = applyAll,
                editorId = null,
                effectName = null,
                intensity = null,
            ),
        )
    }

    fun eventApplyFilter(
        mediaType: String,
        applyAll: String,
        name: String,
        tab: String,
        intensity: Double,
    ) {
        analytics.log(
            Event.ApplyFiltersFilmr(
                media = mediaType,
                applyAll = applyAll,
                filmrId = name,
                shouldHaveBeenTab = tab,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyFilterEditor(applyAll: String) {
        analytics.log(
            Event.ApplyFiltersFilmrEditor(
                filmrId = null,
                applyAll = applyAll,
                editorId = null,
                effectName = null,
                intensity = null,
            ),
        )
    }

    fun eventApplyAdjustment(
        mediaType: String,
        type: String?,
        intensity: Double,
    ) {
        analytics.log(
            Event.ApplyAdjustmentFilmr(
                media = mediaType,
                type = type,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyAdjustmentEditor(type: String?) {
        analytics.log(
            Event.ApplyAdjustmentFilmrEditor(
                filmrId = null,
                type = type,
                editorId = null,
            ),
        )
    }

    fun eventApplyGrain(
        mediaType: String,
        amount: Double,
        intensity: Double,
    ) {
        analytics.log(
            Event.ApplyGrainsFilmr(
                media = mediaType,
                amount = amount,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyGrainEditor() {
        analytics.log(
            Event.ApplyGrainsFilmrEditor(
                filmrId = null,
                editorId = null,
                type = null,
            ),
        )
    }

    fun eventApplyVolume(
        mediaType: String,
        applyAll: String,
        muted: String,
        volumeLevel: Double,
    ) {
        analytics.log(
            Event.ApplyVolumeFilmr(
                media = mediaType,
                applyAll = applyAll,
                muted = muted,
                volumeLevel = volumeLevel,
            ),
        )
    }

    fun eventApplyVolumeEditor(applyAll: String) {
        analytics.log(
            Event.ApplyVolumeFilmrEditor(
                filmrId = null,
                applyAll = applyAll,
                editorId = null,
                effectName = null,
            ),
        )
    }

    fun eventApplyTurn(
        type: TurnAction,
        clipId: Identifier,
        timeline: Timeline,
    ) {
        // first throws NoSuchElementException when no layer holds clipId, so the caller must pass
        // an id present in this timeline or nothing is logged.
        val telemetryMediaType =
            timeline.layers
                .first { layer -> layer.clips.any { it.id == clipId } }
                .let { layer ->
                    val clip = layer.getClip(clipId)

                    // A clip on the base media layer reports "basemedia" whatever its render node
                    // type. Clips on any other layer report the per-type label, e.g. VIDEO gives
                    // "pip".
                    getTelemetryMediaType(
                        layerType = layer.getLayerType(),
                        renderNodeType = renderNodeType(clip.renderNode),
                    )
                }

        analytics.log(
            Event.ApplyTurnFilmr(
                media = telemetryMediaType,
                type = type.toTelemetry(),
            ),
        )
    }

    private fun TurnAction.toTelemetry(): String {
        return when (this) {
            // The strings are sent verbatim. This when has no else, so a new TurnAction needs a
            // label here before it compiles.
            TurnAction.ROTATE_LEFT -> "leftrotate"
            TurnAction.ROTATE_RIGHT -> "rightrotate"
            TurnAction.FLIP_VERTICAL -> "verticalflip"
            TurnAction.FLIP_HORIZONTAL -> "horizontalflip"
        }
    }

    fun eventApplyTransition(
        applyAll: String,
        name: String,
        category: String,
        duration: Double,
    ) {
        analytics.log(
            Event.ApplyTransitionFilmr(
                applyAll = applyAll,
                name = name,
                category = category,
                duration = duration,
            ),
        )
    }

    fun eventApplyTransitionEditor(applyAll: String) {
        analytics.log(
            Event.ApplyTransitionFilmrEditor(
                applyAll = applyAll,
                filmrId = null,
                editorId = null,
                effectName = null,
            ),
        )
    }

    fun eventDragToSwap() {
        analytics.log(
            Event.DragToSwapFilmr(),
        )
    }

    // endregion

    // region Clip Actions
    fun eventDeleteElement(mediaType: String) {
        analytics.log(
            Event.DeleteElementFilmr(
                media = mediaType,
                position = null,
            ),
        )
    }

    fun eventDeleteElementEditor() {
        analytics.log(
            Event.DeleteElementEditorFilmr(
                id = null,
                type = null,
            ),
        )
    }

    fun eventDuplicateElement(
        mediaType: String,
        layerNumber: Int,
    ) {
        analytics.log(
            Event.DuplicateElementFilmr(
                media = mediaType,
                layerNumber = layerNumber,
            ),
        )
    }

    fun eventDuplicateElementEditor() {
        analytics.log(
            Event.DuplicateElementFilmrEditor(
                filmrId = null,
            ),
        )
    }

    fun eventSplitElement(
        mediaType: String,
        seekerTime: Double,
        layerNumber: Int,
    ) {
        analytics.log(
            Event.SplitElementFilmr(
                media = mediaType,
                seekerTime = seekerTime,
                layerNumber = layerNumber,
            ),
        )
    }

    fun eventSplitElementEditor() {
        analytics.log(
            Event.SplitElementFilmrEditor(
                filmrId = null,
            ),
        )
    }

    fun eventUndo() {
        analytics.log(
            Event.UndoFilmr(),
        )
    }

    fun eventRedo() {
        analytics.log(
            Event.RedoFilmr(),
        )
    }

    // endregion

    // region Video Canvas
    fun eventCanvasResize(resizeMode: ResizeMode) {
        analytics.log(
            Event.SwitchDimensionFilmr(
                previousDimension = null,
                presentDimension =
                    when (resizeMode) {
                        // previousDimension is always null, so only the new ratio is recorded. A
                        // new ResizeMode entry fails to compile until it is mapped here.
                        ResizeMode.NINE_BY_SIXTEEN -> "9:16"
                        ResizeMode.SIXTEEN_BY_NINE -> "16:9"
                        ResizeMode.FOUR_BY_THREE -> "4:3"
                        ResizeMode.THREE_BY_FOUR -> "3:4"
                        ResizeMode.ONE_BY_ONE -> "1:1"
                        ResizeMode.FOUR_BY_FIVE -> "4:5"
                    },
            ),
        )
    }

    fun eventMoveElement() {
        // Logs a move with no media type. moveElement sends the media type it is given instead.
        analytics.log(
            Event.MoveElementFilmr(null),
        )
    }

    fun eventTrimElement(
        clipId: Identifier,
        handle: TrimHandle,
        timeline: Timeline,
    ) {
        // Same lookup as eventApplyTurn, which throws if clipId is in no layer. The layer supplies
        // only its type, and the clip is fetched again from the whole timeline.
        val telemetryMediaType =
            timeline.layers
                .first { layer ->
                    layer.clips.any { it.id == clipId }
                }
                .let { layer ->
                    getTelemetryMediaType(
                        layerType = layer.getLayerType(),
                        renderNodeType = renderNodeType(timeline.getClip(clipId).renderNode),
                    )
                }

        analytics.log(
            Event.TrimElementFilmr(
                media = telemetryMediaType,
                handle = handle.toString().lowercase(),
            ),
        )
    }

    fun eventRearrangeTimelineElement(
        clipId: Identifier,
        timeline: Timeline,
    ) {
        // Unlike trim, turn and speed, no layer type is consulted here. A base media clip is
        // reported by its node type, e.g. "pip", not "basemedia".
        val type =
            renderNodeType(timeline.getClip(clipId).renderNode)

        val telemetryRenderType =
            getTelemetryMediaType(type)

        analytics.log(
            Event.RearrangeTimelineElementFilmr(
                media = telemetryRenderType,
            ),
        )
    }

    fun eventChangeSpeed(
        clipId: Identifier,
        timeline: Timeline,
    ) {
        // first throws if clipId is in no layer. The event is logged only inside also, after the
        // lookup succeeds.
        timeline.layers
            .first { layer ->
                layer.clips.any { it.id == clipId }
            }
            .also { layer ->
                val type =
                    renderNodeType(layer.getClip(clipId).renderNode)
                val telemetryRenderType =
                    getTelemetryMediaType(
                        layerType = layer.getLayerType(),
                        renderNodeType = type,
                    )
                analytics.log(
                    Event.ChangeElementSpeed(
                        media = telemetryRenderType,
                    ),
                )
            }
    }

    fun eventToggleCanvasSizeToFullScreen() {
        // The previous size is hard-coded as the opposite of the new one. This assumes the call
        // happens only on an actual switch from small screen.
        analytics.log(
            Event.ToggleCanvasSizeFilmr(
                previousCanvasSize = "smallscreen",
                presentCanvasSize = "fullscreen",
            ),
        )
    }

    fun eventToggleCanvasSizeToSmallScreen() {
        // Mirror of the full-screen toggle, with previous "fullscreen" and present "smallscreen".
        analytics.log(
            Event.ToggleCanvasSizeFilmr(
                previousCanvasSize = "fullscreen",
                presentCanvasSize = "smallscreen",
            ),
        )
    }
    // endregion

    // region Timeline

    fun eventZoomInTimelineFilmr() {
        analytics.log(Event.ZoomInOutTimelineFilmr("in"))
    }

    fun eventZoomOutTimelineFilmr() {
        analytics.log(Event.ZoomInOutTimelineFilmr("out"))
    }

    fun eventCompareBefore() {
        // "Before" is logged as "hide" and "after" as "apply". These two values are the only ones
        // this event receives from here.
        analytics.log(Event.CompareBeforeAfter("hide"))
    }

    fun eventCompareAfter() {
        analytics.log(Event.CompareBeforeAfter("apply"))
    }

    fun eventTwoFingerAction(mediaType: String) {
        analytics.log(Event.TwoFingerActionFilmr(mediaType))
    }

    fun eventGesture(numberOfTouches: Int) {
        // Only one- and two-touch gestures are logged. Any other count, including zero, is
        // ignored. The media type is not known here, so an empty string is sent.
        when (numberOfTouches) {
            1 -> moveElement(mediaType = "")
            2 -> eventTwoFingerAction(mediaType = "")
        }
    }

    fun moveElement(mediaType: String) {
        analytics.log(Event.MoveElementFilmr(mediaType))
    }

    // endregion

    // region EventLog
    fun eventTriggerPaywall(source: String) {
        analytics.log(
            Event.TriggerPaywall(
                source = source,
            ),
        )
    }

    fun eventTapExport(
        projectId: String,
        metadata: Metadata?,
    ) {
        // With null metadata, creation source and both template ids are all sent as null.
        analytics.log(
            Event.TapExport(
                projectId = projectId,
                creationSource = metadata?.let(::getCreationSource),
                templateId = metadata?.let(::templateId),
                templateCategoryId = metadata?.let(::templateCategoryId),
            ),
        )
    }

    fun eventShareVideo(
        projectId: String,
        fps: String,
        resolution: String,
        medium: ShareMediaType,
    ) {
        analytics.log(
            Event.ShareVideo(
                projectId = projectId,
                exportFps = fps,
                exportResolution = resolution,
                shareMedium = getShareMediaType(medium),
            ),
        )
    }

    fun eventShareVideoFail(
        projectId: String,
        fps: String,
        resolution: String,
        medium: ShareMediaType,
    ) {
        analytics.log(
            Event.ShareVideoFail(
                projectId = projectId,
                exportFps = fps,
                exportResolution = resolution,
                shareMedium = getShareMediaType(medium),
            ),
        )
    }

    fun eventShareVideoSuccess(
        projectId: String,
        fps: String,
        resolution: String,
        medium: ShareMediaType,
    ) {
        analytics.log(
            Event.ShareVideoSuccess(
                projectId = projectId,
                exportFps = fps,
                exportResolution = resolution,
                shareMedium = getShareMediaType(medium),
            ),
        )
    }

    // endregion

    private fun getTelemetryMediaType(
        layerType: LayerType,
        renderNodeType: RenderNodeType,
    ): String {
        // Layer type takes precedence over node type. Only BASE_MEDIA overrides the node-based
        // label.
        return when (layerType) {
            LayerType.BASE_MEDIA -> "basemedia"
            else -> getTelemetryMediaType(renderNodeType)
        }
    }

    // region FilmrPreviewAnalytics

    fun eventPreviewFilmr() {
        analytics.log(Event.PreviewFilmr())
    }

    fun eventPausePreviewFilmr() {
        analytics.log(Event.PausePreviewFilmr())
    }

    // endregion FilmrPreviewAnalytics

    // region AddNewClipAnalytics

    fun eventTapReplaceFilmr(
        clipId: Identifier,
        timeline: Timeline,
        renderNode: RenderNode,
    ) {
        // An unknown clip id logs nothing rather than throwing.
        val clip = timeline.getClipOrNull(clipId) ?: return
        // The enum name becomes title case, e.g. VOICEOVER gives "Voiceover" and IMAGE gives
        // "Image". Renaming a RenderNodeType entry changes the logged value.
        val removeClipRenderNodeType = renderNodeType(clip.renderNode).name.lowercase()
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        val addClipRenderNodeType = renderNodeType(renderNode).name.lowercase()
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

        analytics.log(
            Event.TapReplaceFilmr(
                replaced = removeClipRenderNodeType,
                replace = addClipRenderNodeType,
            ),
        )
    }

    fun eventTapReplaceButtonFilmr() {
        analytics.log(
            Event.TapReplaceButtonFilmr(),
        )
    }

    // endregion AddNewClipAnalytics

    // region AnimateAnalytics

    fun eventTapAnimateFilmr() {
        analytics.log(
            Event.TapAnimateFilmr(),
        )
    }

    fun eventAddInAnimationFilmr(name: String) {
        analytics.log(Event.ApplyInAnimationFilmr(name))
    }

    fun eventAddOutAnimationFilmr(name: String) {
        analytics.log(Event.ApplyOutAnimationFilmr(name))
    }

    // endregion

    // region helpers

    private fun getTelemetryMediaType(renderNodeType: RenderNodeType) =
        when (renderNodeType) {
            // IMAGE and VIDEO both map to "pip", so the event cannot tell them apart. This when
            // has no else, so a new RenderNodeType entry will not compile until it is mapped here.
            RenderNodeType.IMAGE -> "pip"
            RenderNodeType.GIF -> "gif"
            RenderNodeType.VIDEO -> "pip"
            RenderNodeType.TEXT -> "text"
            RenderNodeType.MUSIC -> "music"
            RenderNodeType.VOICEOVER -> "voiceover"
            RenderNodeType.UNKNOWN -> "unknown"
        }

    private fun getShareMediaType(shareMediaType: ShareMediaType): String =
        when (shareMediaType) {
            // The spelling and casing here are the values analytics receives, e.g. "TikTok" and
            // "Youtube". Changing them splits the reported data.
            ShareMediaType.INSTAGRAM -> "Instagram"
            ShareMediaType.STORIES -> "Stories"
            ShareMediaType.TIKTOK -> "TikTok"
            ShareMediaType.FACEBOOK -> "Facebook"
            ShareMediaType.FACEBOOKREEL -> "FacebookReel"
            ShareMediaType.YOUTUBE -> "Youtube"
            ShareMediaType.WHATSAPP -> "Whatsapp"
            ShareMediaType.MORE -> "More"
        }

    private fun templateId(metadata: Metadata): String? =
        when (val source = metadata.source) {
            // Only template-created projects carry a template id. New and unknown projects send
            // null.
            Source.CreateNew, Source.Unknown -> null
            is Source.Template -> source.id
        }

    private fun templateCategoryId(metadata: Metadata): String? =
        when (val source = metadata.source) {
            // Category id follows the same rule as templateId: null unless the source is a
            // template.
            Source.CreateNew, Source.Unknown -> null
            is Source.Template -> source.categoryId
        }

    private fun getCreationSource(metadata: Metadata) =
        when (metadata.source) {
            // These labels are the exact values sent in the event, including the space in "Create
            // New".
            Source.CreateNew -> "Create New"
            is Source.Template -> "Template"
            Source.Unknown -> "Unknown"
        }

    //endregion
}
