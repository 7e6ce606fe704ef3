/*
 * Extension functions on the timeline view model that turn add requests (base media, clips,
 * layers, voice-over, text, duplicates) into timeline store actions and pass them to dispatch,
 * most of them logging a telemetry event first. Media objects go through the converter helpers to
 * become action payloads. Voice-over takes two calls: startVoiceOver dispatches a start action
 * with a fresh identifier, and endVoiceOver later adds the finished recording as an audio clip.
 * addTextClip runs inside suspendDispatch because it must first copy a bundled font file, and the
 * action it builds is the block's final value.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import com.github.michaelbull.result.unwrap
import com.soywiz.korim.color.Colors
import com.soywiz.korim.text.TextAlignment

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddLayerTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DuplicateClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartVoiceOverTimelineAction
import io.invideo.shared.libs.graphics.rendernode.FontData
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Shadow
import io.invideo.shared.libs.graphics.rendernode.Stroke
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAddClipActionMedia
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAddTimeActionMedias
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAudioRenderNode
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toRenderNode
import io.invideo.shared.libs.timelineinteraction.adapter.converter.totalPlayDuration
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineservice.domain.CopyBundleResourceUseCase

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Telemetry receives the converted list, so it logs the same payload that the base-media action
 * carries.
 */
internal fun TimelineViewModel.addBaseMedia(mediaList: List<Media>, seekerTime: Duration) {
    val mediaActionList = mediaList.toAddTimeActionMedias()
    telemetry.eventAddBaseMediaEditor(mediaActionList)
    val addBaseMediaAction = AddBaseMediaTimelineAction(mediaList = mediaActionList, seekerTime = seekerTime)
    dispatch(addBaseMediaAction)
}

/**
 * The render node is built only for telemetry. The action gets its own converted media, and its
 * length comes from totalPlayDuration.
 */
internal fun TimelineViewModel.addClip(media: Media, seekerTime: Duration) {
    val renderNode = media.toRenderNode()
    telemetry.eventAddClip(renderNode)
    val addClipAction = AddClipTimelineAction(
        media = media.toAddClipActionMedia(),
        seekerTime = seekerTime,
        duration = media.totalPlayDuration
    )
    dispatch(addClipAction)
}

/**
 * Only the layer type is sent. No telemetry is logged here.
 */
internal fun TimelineViewModel.addNewLayer(layerType: LayerType) {
    val addLayerAction = AddLayerTimelineAction(layerType)
    dispatch(addLayerAction)
}

internal fun TimelineViewModel.startVoiceOver(path: ResourcePath, seekerTime: Duration) {
    // Each call to start makes a new identifier, so every recording session has its own id.
    val startVoiceOverTimelineAction = StartVoiceOverTimelineAction(Identifier.createNew(), path, seekerTime)
    dispatch(startVoiceOverTimelineAction)
}

/**
 * The one millisecond count drives both values: for example, 2500 ms is logged as 2.5 seconds and
 * becomes a 2500 ms clip duration.
 */
internal fun TimelineViewModel.endVoiceOver(startTime: Duration, path: String, durationInMs: Long) {
    telemetry.eventAddVoiceOver(
        duration = durationInMs.toDuration(unit = DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS)
    )
    // The media name is always the fixed voice-over constant, whatever the recorded file path is.
    val audioNode = Media.AudioMedia(
        path = path,
        durationInMs = durationInMs,
        name = VOICE_OVER_FILE_NAME,
    ).toAudioRenderNode()
    // The audio node is wrapped as voice-over media rather than plain audio, so the store can tell
    // recordings apart from imported audio.
    val clipMediaHolder = AddClipTimelineAction.Media.Audio.VoiceOver(audioNode)
    val addClipTimelineAction = AddClipTimelineAction(
        media = clipMediaHolder,
        seekerTime = startTime,
        duration = durationInMs.toDuration(DurationUnit.MILLISECONDS),
    )
    dispatch(addClipTimelineAction)
}

internal fun TimelineViewModel.addTextClip(text: String, startTimePoint: Duration) = suspendDispatch {
    val fontNode = Node.Text(
        fontProperties = FontData(
            copyBundleFileUseCase(CopyBundleResourceUseCase.Param("fonts/roboto.ttf", false)).unwrap().let { ResourcePath.Local(it) },
            0,
            0,
            Colors.BLACK,
            100.0,
        ),
        text = text,
        color = Colors.WHITE,
        alignment = TextAlignment.TOP_CENTER,
        shadow = Shadow(
            color = Colors.BLACK,
            angle = 135.0,
            blur = 5.0,
            distance = 10.0,
        ),
        stroke = Stroke(
            color = Colors.BLACK,
            size = 5.0,
        )
    )
    // The text gets a new id, default properties, and no animations or shaders.
    val fontVisualNode = VisualNode.Leaf(
        id = Identifier.createNew(),
        node = fontNode,
        properties = Properties.DEFAULT,
        animations = emptyList(),
        shaders = emptyList(),
    )
    telemetry.eventAddText()
    // This is the block's last expression, so the action is the result handed back to
    // suspendDispatch. It is not dispatched here. With the 3000 constant, the clip lasts 3
    // seconds.
    AddClipTimelineAction(
        media = AddClipTimelineAction.Media.Visual(fontVisualNode),
        seekerTime = startTimePoint,
        duration = DEFAULT_TEXT_ADD_DURATION.milliseconds,
    )
}

internal fun TimelineViewModel.duplicateClip(clipId: Identifier) {
    telemetry.eventDuplicateElementEditor()
    // Only the source clip id is passed. The store action creates the copy.
    val duplicateClip = DuplicateClipTimelineAction(clipId)
    dispatch(duplicateClip)
}

private const val VOICE_OVER_FILE_NAME = "voiceover"
/**
 * In milliseconds. addTextClip converts it to a Duration.
 */
private const val DEFAULT_TEXT_ADD_DURATION = 3000L
