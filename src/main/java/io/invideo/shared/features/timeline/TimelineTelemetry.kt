/*
 * Turns timeline editor actions into analytics events and passes each event it builds to the
 * injected EventAnalytics logger. Most methods copy their arguments into one Event and log it. The
 * "Editor" variants log a related event with most detail fields left null. Methods that take a
 * Timeline and a clip Identifier first find the layer holding that clip, then build a media-type
 * string with getTelemetryMediaType, where a base-media layer overrides the clip's render type.
 * Private helpers map enums to fixed strings. The class keeps no state beyond the analytics
 * reference, so calls can come in any order.
 */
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
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.TurnAction

/**
 * The only property is the private analytics sink, so the generated data-class equality, hashCode
 * and toString all depend on that single reference.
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
                numOfMedia = mediaCount,
                isRearranged = isRearranged.toString(),
                type = types,
                source = sources,
                extension = extensions,
                userStatus = null,
            ),
        )
    }

    /**
     * Only the list size is reported. The media entries themselves are never read, and
     * rearrangement, type and source go out as null.
     */
    fun eventAddBaseMediaEditor(media: List<AddBaseMediaTimelineAction.Media>) {
        // orientation is not captured
        analytics.log(
            Event.UploadMediaFilmrEditor(
                numOfMedia = media.size,
                userStatus = null,
                isRearranged = null,
                type = null,
                source = null,
            ),
        )
    }

    /**
     * The duration is forwarded unchanged. No rounding or unit conversion happens here.
     */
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
        // The caller's layerNumber goes into musicLayer. The favorite and replace flags are not
        // known at this point, so they are sent as null.
        analytics.log(
            Event.AddMusicFilmr(
                musicLayer = layerNumber,
                tab = tab,
                library = library,
                theme = theme,
                isFavorite = null,
                replace = null,
            ),
        )
    }

    /**
     * Only some clips produce an event. Audio nodes with render type MUSIC log the editor music
     * event, and visual nodes of type IMAGE or VIDEO log the editor pip event. Any other node
     * class or render type logs nothing.
     */
    fun eventAddClip(renderNode: RenderNode) {
        when (renderNode) {
            is AudioNode -> {
                // Voiceover and unknown audio clips fall through silently, so only music additions
                // are counted here.
                if (renderNode.renderNodeType() == RenderNodeType.MUSIC)
                    eventAddMusicEditor()
            }

            is VisualNode -> {
                // Images and videos both count as pip additions. GIF and TEXT visual nodes send no
                // event from this path.
                if (renderNode.renderNodeType() == RenderNodeType.IMAGE || renderNode.renderNodeType() == RenderNodeType.VIDEO)
                    // this is the in-timeline pip event!
                    eventAddPIPEditor()
            }
        }
    }

    /**
     * Reached only from eventAddClip. The event carries no tab, library, layer or theme because
     * the render node does not supply them.
     */
    private fun eventAddMusicEditor() {
        analytics.log(
            Event.AddMusicFilmrEditor(
                tab = null,
                library = null,
                musicLayer = null,
                theme = null,
                isFavorite = null,
                replace = null,
            ),
        )
    }

    fun eventAddPIP(
        source: String,
        type: String,
        fileExtension: String,
    ) {
        // The caller's fileExtension becomes the event's extension field. All three values are
        // passed through unchanged.
        analytics.log(
            Event.AddPipFilmr(
                source = source,
                type = type,
                extension = fileExtension,
            ),
        )
    }

    private fun eventAddPIPEditor() {
        // Reached only from eventAddClip. Source and type are always null.
        analytics.log(
            Event.AddPipFilmrEditor(
                source = null,
                type = null,
            ),
        )
    }

    //endregion

    //region Text
    fun eventAddText() {
        // Text add and edit events carry no payload. Only the fact that the action happened is
        // recorded.
        analytics.log(
            Event.AddTextFilmr(),
        )
    }

    fun eventChangeText() {
        analytics.log(
            Event.EditTextFilmr(),
        )
    }

    /**
     * This and the following font and background methods each forward their single argument
     * unchanged, or send no payload when they take none.
     */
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
                fontName = fontName,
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
        // Full-detail effect event. The editor counterpart below logs the same category with only
        // applyAll filled in.
        analytics.log(
            Event.ApplyEffectFilmr(
                mediaType = mediaType,
                applyAll = applyAll,
                name = name,
                tab = tab,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyEffectEditorFilmr(applyAll: String) {
        // Only the apply-to-all flag is known from the editor path. Intensity, media type, name
        // and tab are all null.
        analytics.log(
            Event.ApplyEffectFilmrEditor(
                applyAll = applyAll,
                intensity = null,
                mediaType = null,
                name = null,
                tab = null,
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
        // Same field layout as the effect event, logged as a filter application.
        analytics.log(
            Event.ApplyFiltersFilmr(
                mediaType = mediaType,
                applyAll = applyAll,
                name = name,
                tab = tab,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyFilterEditor(applyAll: String) {
        // Mirrors eventApplyEffectEditorFilmr: only applyAll is set, and every other field is
        // null.
        analytics.log(
            Event.ApplyFiltersFilmrEditor(
                applyAll = applyAll,
                intensity = null,
                mediaType = null,
                name = null,
                tab = null,
            ),
        )
    }

    fun eventApplyAdjustment(
        mediaType: String,
        type: String?,
        intensity: Double,
    ) {
        // The adjustment type may be null and is forwarded as is. No default string is
        // substituted.
        analytics.log(
            Event.ApplyAdjustmentFilmr(
                mediaType = mediaType,
                type = type,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyAdjustmentEditor(type: String?) {
        // Keeps the possibly-null type but drops media type and intensity.
        analytics.log(
            Event.ApplyAdjustmentFilmrEditor(
                type = type,
                mediaType = null,
                intensity = null,
            ),
        )
    }

    fun eventApplyGrain(
        mediaType: String,
        amount: Double,
        intensity: Double,
    ) {
        // Grain amount and intensity are forwarded as given. They are not checked against any
        // range.
        analytics.log(
            Event.ApplyGrainsFilmr(
                mediaType = mediaType,
                amount = amount,
                intensity = intensity,
            ),
        )
    }

    fun eventApplyGrainEditor() {
        // Sends the grain event with every field null, so only the occurrence is recorded.
        analytics.log(
            Event.ApplyGrainsFilmrEditor(
                mediaType = null,
                amount = null,
                intensity = null,
            ),
        )
    }

    fun eventApplyVolume(
        mediaType: String,
        applyAll: String,
        muted: String,
        volumeLevel: Double,
    ) {
        // The muted state arrives and is sent as a String, like applyAll, not as a Boolean.
        analytics.log(
            Event.ApplyVolumeFilmr(
                mediaType = mediaType,
                applyAll = applyAll,
                muted = muted,
                volumeLevel = volumeLevel,
            ),
        )
    }

    fun eventApplyVolumeEditor(applyAll: String) {
        // Only applyAll is kept. Media type, muted state and volume level are null.
        analytics.log(
            Event.ApplyVolumeFilmrEditor(
                applyAll = applyAll,
                mediaType = null,
                muted = null,
                volumeLevel = null,
            ),
        )
    }

    /**
     * Precondition: the clip must sit on some layer of the given timeline. Otherwise the lookup
     * below throws before anything is logged.
     */
    fun eventApplyTurn(
        type: TurnAction,
        clipId: Identifier,
        timeline: Timeline,
    ) {
        // `first` throws NoSuchElementException when no layer contains clipId. The search stops at
        // the first layer whose clips include that id.
        val telemetryMediaType =
            timeline.layers
                .first { layer -> layer.clips.any { it.id == clipId } }
                .let { layer ->
                    val clip = layer.getClip(clipId)

                    // The media type depends on both layer and clip. For example, a video on the
                    // base-media layer yields "basemedia", while the same video on another layer
                    // yields "pip".
                    getTelemetryMediaType(
                        layerType = layer.layerType,
                        renderNodeType = clip.renderNode.renderNodeType(),
                    )
                }

        analytics.log(
            Event.ApplyTurnFilmr(
                mediaType = telemetryMediaType,
                type = type.toTelemetry(),
            ),
        )
    }

    /**
     * The when has no else branch. Adding a TurnAction constant will stop compilation until it is
     * given a string here.
     */
    private fun TurnAction.toTelemetry(): String {
        return when (this) {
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
        // Transition name, category and duration are forwarded unchanged.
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
        // Only applyAll is reported for editor-side transitions.
        analytics.log(
            Event.ApplyTransitionFilmrEditor(
                applyAll = applyAll,
                name = null,
                category = null,
                duration = null,
            ),
        )
    }

    fun eventDragToSwap() {
        // No payload, only the occurrence.
        analytics.log(
            Event.DragToSwapFilmr(),
        )
    }

    // endregion

    // region Clip Actions
    fun eventDeleteElement(mediaType: String) {
        // The deletion method is always null. Only the caller's media type is sent.
        analytics.log(
            Event.DeleteElementFilmr(
                mediaType = mediaType,
                method = null,
            ),
        )
    }

    fun eventDeleteElementEditor() {
        // Editor-side deletion sends both media type and method as null.
        analytics.log(
            Event.DeleteElementEditorFilmr(
                mediaType = null,
                method = null,
            ),
        )
    }

    fun eventDuplicateElement(
        mediaType: String,
        layerNumber: Int,
    ) {
        // layerNumber is forwarded as given. This class does not check it against the timeline.
        analytics.log(
            Event.DuplicateElementFilmr(
                mediaType = mediaType,
                layerNumber = layerNumber,
            ),
        )
    }

    fun eventDuplicateElementEditor() {
        analytics.log(
            Event.DuplicateElementFilmrEditor(
                mediaType = null,
            ),
        )
    }

    fun eventSplitElement(
        mediaType: String,
        seekerTime: Double,
        layerNumber: Int,
    ) {
        // The caller's seekerTime is reported under the event's splitTime field.
        analytics.log(
            Event.SplitElementFilmr(
                mediaType = mediaType,
                splitTime = seekerTime,
                layerNumber = layerNumber,
            ),
        )
    }

    fun eventSplitElementEditor() {
        // Editor-side split sends no media type.
        analytics.log(
            Event.SplitElementFilmrEditor(
                mediaType = null,
            ),
        )
    }

    fun eventUndo() {
        // Undo and redo events carry no information about what was undone or redone.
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
        // The from field is always null, so only the target ratio is recorded. For example,
        // choosing SIXTEEN_BY_NINE logs to = "16:9".
        analytics.log(
            Event.SwitchDimensionFilmr(
                from = null,
                to =
                    when (resizeMode) {
                        // Each mode maps to a width:height string. The when has no else, so a new
                        // ResizeMode must be added here.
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
        // Logs the move event with a null media type. moveElement below sends a string instead.
        analytics.log(
            Event.MoveElementFilmr(null),
        )
    }

    fun eventTrimElement(
        clipId: Identifier,
        handle: TrimHandle,
        timeline: Timeline,
    ) {
        // Uses the same layer search as eventApplyTurn and throws the same way if the clip is
        // absent. Here the clip itself is read through timeline.getClip, not layer.getClip.
        val telemetryMediaType =
            timeline.layers
                .first { layer ->
                    layer.clips.any { it.id == clipId }
                }
                .let { layer ->
                    getTelemetryMediaType(
                        layerType = layer.layerType,
                        renderNodeType = timeline.getClip(clipId).renderNode.renderNodeType(),
                    )
                }

        // The handle is sent as its toString() in lower case, so the string depends on how
        // TrimHandle renders itself.
        analytics.log(
            Event.TrimElementFilmr(
                mediaType = telemetryMediaType,
                handle = handle.toString().lowercase(),
            ),
        )
    }

    fun eventRearrangeTimelineElement(
        clipId: Identifier,
        timeline: Timeline,
    ) {
        // No layer lookup happens here. A clip on the base-media layer is reported by its render
        // type, for example a base video becomes "pip" instead of "basemedia".
        val type =
            timeline.getClip(clipId).renderNode.renderNodeType()

        val telemetryRenderType =
            getTelemetryMediaType(type)

        analytics.log(
            Event.RearrangeTimelineElementFilmr(
                mediaType = telemetryRenderType,
            ),
        )
    }

    fun eventChangeSpeed(
        clipId: Identifier,
        timeline: Timeline,
    ) {
        // Logging happens inside `also`, and the returned layer is discarded. If no layer holds
        // the clip, `first` throws and no event is sent.
        timeline.layers
            .first { layer ->
                layer.clips.any { it.id == clipId }
            }
            .also { layer ->
                val type =
                    layer.getClip(clipId).renderNode.renderNodeType()
                // Uses the layer-aware overload, so base-media clips report "basemedia".
                val telemetryRenderType =
                    getTelemetryMediaType(
                        layerType = layer.layerType,
                        renderNodeType = type,
                    )
                analytics.log(
                    Event.ChangeElementSpeed(
                        mediaType = telemetryRenderType,
                    ),
                )
            }
    }

    fun eventToggleCanvasSizeToFullScreen() {
        // The from/to strings are fixed, so the caller must pick the method that matches the
        // direction of the toggle.
        analytics.log(
            Event.ToggleCanvasSizeFilmr(
                from = "smallscreen",
                to = "fullscreen",
            ),
        )
    }

    fun eventToggleCanvasSizeToSmallScreen() {
        analytics.log(
            Event.ToggleCanvasSizeFilmr(
                from = "fullscreen",
                to = "smallscreen",
            ),
        )
    }
    // endregion

    // region Timeline

    fun eventZoomInTimelineFilmr() {
        // Zoom in and out share one event type and differ only in the string "in" or "out".
        analytics.log(Event.ZoomInOutTimelineFilmr("in"))
    }

    fun eventZoomOutTimelineFilmr() {
        analytics.log(Event.ZoomInOutTimelineFilmr("out"))
    }

    fun eventCompareBefore() {
        // The before view is reported as "hide". eventCompareAfter reports "apply" with the same
        // event type.
        analytics.log(Event.CompareBeforeAfter("hide"))
    }

    fun eventCompareAfter() {
        analytics.log(Event.CompareBeforeAfter("apply"))
    }

    fun eventTwoFingerAction(mediaType: String) {
        // The media type is forwarded as given. eventGesture passes an empty string.
        analytics.log(Event.TwoFingerActionFilmr(mediaType))
    }

    /**
     * Only one- and two-finger gestures are logged. Any other touch count, including zero, sends
     * nothing.
     */
    fun eventGesture(numberOfTouches: Int) {
        when (numberOfTouches) {
            // A one-finger gesture is logged as a move with an empty media type, not the null that
            // eventMoveElement uses.
            1 -> moveElement(mediaType = "")
            2 -> eventTwoFingerAction(mediaType = "")
        }
    }

    fun moveElement(mediaType: String) {
        // Public variant of the move event that carries a media type string.
        analytics.log(Event.MoveElementFilmr(mediaType))
    }

    // endregion

    // region EventLog
    fun eventTriggerPaywall(source: String) {
        // The paywall source string is forwarded unchanged.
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
        // With null metadata, all three source-derived fields are null. For a template-based
        // project, creationSource is "Template" and both template ids come from the
        // Source.Template value.
        analytics.log(
            Event.TapExport(
                project = projectId,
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
        // The share medium is converted to its display string via getShareMediaType. fps and
        // resolution are passed as given.
        analytics.log(
            Event.ShareVideo(
                project = projectId,
                fps = fps,
                resolution = resolution,
                medium = getShareMediaType(medium),
            ),
        )
    }

    fun eventShareVideoFail(
        projectId: String,
        fps: String,
        resolution: String,
        medium: ShareMediaType,
    ) {
        // Same fields as eventShareVideo, logged as a failed share.
        analytics.log(
            Event.ShareVideoFail(
                project = projectId,
                fps = fps,
                resolution = resolution,
                medium = getShareMediaType(medium),
            ),
        )
    }

    fun eventShareVideoSuccess(
        projectId: String,
        fps: String,
        resolution: String,
        medium: ShareMediaType,
    ) {
        // Same fields as eventShareVideo, logged as a successful share.
        analytics.log(
            Event.ShareVideoSuccess(
                project = projectId,
                fps = fps,
                resolution = resolution,
                medium = getShareMediaType(medium),
            ),
        )
    }

    // endregion

    private fun getTelemetryMediaType(
        layerType: LayerType,
        renderNodeType: RenderNodeType,
    ): String {
        // A base-media layer always wins over the clip's render type. On any other layer the
        // result falls back to the render-type mapping.
        return when (layerType) {
            LayerType.BASE_MEDIA -> "basemedia"
            else -> getTelemetryMediaType(renderNodeType)
        }
    }

    // region FilmrPreviewAnalytics

    fun eventPreviewFilmr() {
        // Preview start and pause each log an event with no payload.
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
        // If the clip id is not in the timeline, the method returns without logging, unlike the
        // lookups above that throw.
        val clip = timeline.getClipOrNull(clipId) ?: return
        // Formats the enum name for display: the name is lowercased and the first letter
        // title-cased. For example, VOICEOVER becomes "voiceover", then "Voiceover".
        val removeClipRenderNodeType = clip.renderNode.renderNodeType().name.lowercase()
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        // The incoming render node is formatted the same way, so from and to share one casing
        // style.
        val addClipRenderNodeType = renderNode.renderNodeType().name.lowercase()
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

        analytics.log(
            Event.TapReplaceFilmr(
                from = removeClipRenderNodeType,
                to = addClipRenderNodeType,
            ),
        )
    }

    fun eventTapReplaceButtonFilmr() {
        // The replace-button tap carries no payload.
        analytics.log(
            Event.TapReplaceButtonFilmr(),
        )
    }

    // endregion AddNewClipAnalytics

    // region AnimateAnalytics

    fun eventTapAnimateFilmr() {
        // Opening the animate panel is logged with no details.
        analytics.log(
            Event.TapAnimateFilmr(),
        )
    }

    fun eventAddInAnimationFilmr(name: String) {
        // The in-animation name is forwarded unchanged. The out-animation method below does the
        // same with its own event type.
        analytics.log(Event.ApplyInAnimationFilmr(name))
    }

    fun eventAddOutAnimationFilmr(name: String) {
        analytics.log(Event.ApplyOutAnimationFilmr(name))
    }

    // endregion

    // region helpers

    private fun getTelemetryMediaType(renderNodeType: RenderNodeType) =
        when (renderNodeType) {
            // IMAGE and VIDEO both map to "pip", so reports built from this mapping cannot tell
            // the two apart.
            RenderNodeType.IMAGE -> "pip"
            RenderNodeType.GIF -> "gif"
            RenderNodeType.VIDEO -> "pip"
            RenderNodeType.TEXT -> "text"
            RenderNodeType.MUSIC -> "music"
            RenderNodeType.VOICEOVER -> "voiceover"
            RenderNodeType.UNKNOWN -> "unknown"
        }

    /**
     * Exhaustive over ShareMediaType with no else. Every medium gets a fixed display-cased string.
     */
    private fun getShareMediaType(shareMediaType: ShareMediaType): String =
        when (shareMediaType) {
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
            Source.CreateNew, Source.Unknown -> null
            is Source.Template -> source.id
        }

    private fun templateCategoryId(metadata: Metadata): String? =
        when (val source = metadata.source) {
            Source.CreateNew, Source.Unknown -> null
            is Source.Template -> source.categoryId
        }

    private fun getCreationSource(metadata: Metadata) =
        when (metadata.source) {
            Source.CreateNew -> "Create New"
            is Source.Template -> "Template"
            Source.Unknown -> "Unknown"
        }

    //endregion
}
