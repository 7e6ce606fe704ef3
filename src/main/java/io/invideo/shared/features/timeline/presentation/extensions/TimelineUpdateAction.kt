/*
 * Turns editor UI edits on a timeline clip (split, volume, speed, replace, font, text size,
 * content, color, alignment, shadow and stroke) into store actions and hands each to the view
 * model's dispatch, logging a telemetry event first for many of them. Slider-driven setters take
 * an isScrollEnd flag: while the user is still dragging they dispatch with the transient flag set
 * and skip telemetry, and the value at scroll end goes out non-transient and, for volume and
 * speed, is logged. The two-argument overloads forward with isScrollEnd true, so they behave like
 * a finished drag. Shadow and stroke edits arrive as one model holding a property tag and a value,
 * and updateTextShadow and updateTextStroke route them to the matching single-property setter.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.activeTimeline
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.AudioPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.actions.AudioProperty
import io.invideo.shared.libs.editor.timeline.store.actions.ChangeSpeedTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.HideCanvasTextAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReplaceClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TextProperty
import io.invideo.shared.libs.editor.timeline.store.actions.VideoPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.actions.VideoProperty
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.extensions.getColorFor
import io.invideo.shared.libs.graphics.rendernode.extensions.getRGBColorFor
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAddClipActionMedia
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toRenderNode
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toTextAlignment
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.ShadowGfxModel
import io.invideo.shared.libs.timelineinteraction.data.StrokeGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel

import kotlin.ReplaceWith
import kotlin.time.Duration

/**
 * Telemetry is recorded before the split action is dispatched, and splitTime is passed through as
 * given.
 */
fun TimelineViewModel.splitClip(clipIdentifier: Identifier, splitTime: Duration) {
    telemetry.eventSplitElementEditor()
    dispatch(
        SplitClipTimelineAction(clipIdentifier, splitTime)
    )
}

@Deprecated(
    message = "Invoke the function with isScrollEnd flag",
    replaceWith = ReplaceWith("setClipVolume(clipId, volume, true)")
)
/**
 * Treats the call as a completed drag, giving a non-transient dispatch plus the volume telemetry
 * event.
 */
fun TimelineViewModel.setClipVolume(clipId: Identifier, volume: Float) {
    setClipVolume(clipId, volume, true)
}

/**
 * Intermediate slider values go out with isTransient true and no telemetry; only the call with
 * isScrollEnd true is logged, so a drag of twenty steps produces one event. The "false" string
 * marks a single-clip change, set against "true" in setClipVolumeForAll.
 */
fun TimelineViewModel.setClipVolume(clipId: Identifier, volume: Float, isScrollEnd: Boolean) {
    if (isScrollEnd)
        telemetry.eventApplyVolumeEditor("false")
    dispatch(
        VideoPropUpdateAction(
            target = ActionTarget.Clip(clipId),
            property = VideoProperty.Volume(volume),
            isTransient = !isScrollEnd
        )
    )
}

/**
 * Applies the volume to the BaseLayer target rather than one clip; it has no scroll flag, so every
 * call is non-transient and logged with "true".
 */
fun TimelineViewModel.setClipVolumeForAll(volume: Float) {
    telemetry.eventApplyVolumeEditor("true")
    dispatch(
        VideoPropUpdateAction(
            target = ActionTarget.BaseLayer,
            property = VideoProperty.Volume(volume),
            isTransient = false
        )
    )
}

/**
 * Copies path, id and pro flag from the font model into the text property; unlike the other plain
 * text setters it logs no telemetry.
 */
fun TimelineViewModel.updateFont(clipIdentifier: Identifier, font: FontGfxModel) {
    val fontInfo = TextProperty.FontInfo(font.fontPath, font.id, font.isPro)
    dispatch(ApplyTextPropertyAction(clipIdentifier, fontInfo, false))
}

fun TimelineViewModel.updateTextSize(clipIdentifier: Identifier, size: Double) {
    val textSize = TextProperty.TextSize(size)
    // Telemetry gets the size truncated by toInt, so 24.7 is reported as 24 while the dispatched
    // property keeps 24.7.
    telemetry.eventChangeFontSize(textSize.size.toInt())
    dispatch(ApplyTextPropertyAction(clipIdentifier, textSize, false))
}

fun TimelineViewModel.updateTextContent(clipIdentifier: Identifier, text: String) {
    val content = TextProperty.Content(text)
    telemetry.eventChangeText()
    dispatch(ApplyTextPropertyAction(clipIdentifier, content, false))
}

fun TimelineViewModel.updateTextColor(clipIdentifier: Identifier, colorGfxModel: ColorGfxModel) {
    // The model's color is converted with getColorFor here, whereas shadow and stroke colors go
    // through getRGBColorFor; the model id travels alongside the converted color.
    val color = TextProperty.TextColor(colorGfxModel.id, getColorFor(colorGfxModel.color))
    telemetry.eventChangeFontColor()
    dispatch(ApplyTextPropertyAction(clipIdentifier, color, false))
}

fun TimelineViewModel.updateTextAlignment(clipIdentifier: Identifier, alignmentAction: TextAlignmentAction) {
    val alignment = TextProperty.Alignment(alignmentAction.toTextAlignment())
    // Reports the horizontal part of the converted alignment as its lowercased string, so a value
    // whose toString is CENTER is logged as center.
    telemetry.eventChangeFontAlignment(alignment.alignment.horizontal.toString().lowercase())
    this.dispatch(ApplyTextPropertyAction(clipIdentifier, alignment, false))
}

@Deprecated(
    message = "Invoke the function with isScrollStart flag",
    replaceWith = ReplaceWith("setAudioVolume(clipId, volume, true)")
)
/**
 * Forwards with isScrollEnd true, giving a logged, non-transient audio volume update.
 */
fun TimelineViewModel.setAudioVolume(clipId: Identifier, volume: Float) {
    setAudioVolume(clipId, volume, true)
}

/**
 * Same drag pattern as setClipVolume, but builds an AudioPropUpdateAction addressed by clip id
 * instead of an ActionTarget.
 */
fun TimelineViewModel.setAudioVolume(clipId: Identifier, volume: Float, isScrollEnd: Boolean) {
    if (isScrollEnd)
        telemetry.eventApplyVolumeEditor("false")
    dispatch(
        AudioPropUpdateAction(
            clipId = clipId,
            property = AudioProperty.Volume(volume),
            isTransient = !isScrollEnd
        )
    )
}

fun TimelineViewModel.replaceClip(clipId: Identifier, media: Media) {
    val renderNode = media.toRenderNode()
    // The active timeline is read before the replace action is dispatched, so the event describes
    // the timeline as it was prior to the replacement, together with the render node built from
    // the new media.
    telemetry.eventTapReplaceFilmr(clipId, timeline = timelineTransactionStateFlow.value.activeTimeline, renderNode = renderNode)
    dispatch(ReplaceClipTimelineAction(clipId, media.toAddClipActionMedia()))
}

@Deprecated(
    message = "Invoke the function with isScrollEnd flag",
    replaceWith = ReplaceWith("setSpeed(clipId, speed, true)")
)
fun TimelineViewModel.setSpeed(clipId: Identifier, speed: Float) {
    setSpeed(clipId, speed, true)
}

/**
 * Only the scroll-end call is logged, with the current timeline read before dispatch; the third
 * argument marks mid-drag speeds transient.
 */
fun TimelineViewModel.setSpeed(clipId: Identifier, speed: Float, isScrollEnd: Boolean) {
    if (isScrollEnd)
        telemetry.eventChangeSpeed(clipId, timelineTransactionStateFlow.value.currentTimeline)
    dispatch(ChangeSpeedTimelineAction(clipId, speed, !isScrollEnd))
}

/**
 * Dispatches without telemetry and without a transient flag.
 */
fun TimelineViewModel.hideTextOnCanvas(clipId: Identifier) {
    dispatch(HideCanvasTextAction(clipId))
}

/**
 * Color picks have no scroll flag, so the shadow color is dispatched non-transient.
 */
fun TimelineViewModel.updateTextShadowColor(clipId: Identifier, colorGfxModel: ColorGfxModel) {
    applyTextProperty(
        clipId,
        TextProperty.Shadow.ShadowColor(
            colorGfxModel.id,
            getRGBColorFor(colorGfxModel.color)
        ),
        false
    )
}

/**
 * Opacity stays a Float here, while angle, blur and distance are Doubles.
 */
fun TimelineViewModel.updateTextShadowOpacity(clipId: Identifier, opacity: Float, isScrollEnd: Boolean) {
    applyTextProperty(
        clipId,
        TextProperty.Shadow.Opacity(opacity),
        !isScrollEnd
    )
}

fun TimelineViewModel.updateTextShadowAngle(clipId: Identifier, angle: Double, isScrollEnd: Boolean) {
    applyTextProperty(
        clipId,
        TextProperty.Shadow.Angle(angle),
        !isScrollEnd
    )
}

fun TimelineViewModel.updateTextShadowBlur(clipIdentifier: Identifier, blur: Double, isScrollEnd: Boolean) {
    applyTextProperty(
        clipIdentifier,
        TextProperty.Shadow.Blur(blur),
        !isScrollEnd
    )
}

fun TimelineViewModel.updateTextShadowDistance(clipId: Identifier, distance: Double, isScrollEnd: Boolean) {
    applyTextProperty(
        clipId,
        TextProperty.Shadow.Distance(distance),
        !isScrollEnd
    )
}

/**
 * Shared by the shadow setters; the stroke setters build the same ApplyTextPropertyAction inline,
 * so both paths end in the same kind of dispatch.
 */
private fun TimelineViewModel.applyTextProperty(clipId: Identifier, textProperty: TextProperty, isTransient: Boolean) {
    dispatch(ApplyTextPropertyAction(clipId, textProperty, isTransient))
}

/**
 * Uses getRGBColorFor like the shadow color, and is non-transient because it has no scroll flag.
 */
fun TimelineViewModel.updateTextStrokeColor(clipId: Identifier, colorGfxModel: ColorGfxModel) {
    dispatch(
        ApplyTextPropertyAction(
            clipId,
            TextProperty.Stroke.StrokeColor(
                colorGfxModel.id,
                getRGBColorFor(colorGfxModel.color)
            ),
            false
        )
    )
}

fun TimelineViewModel.updateTextStrokeOpacity(clipId: Identifier, opacity: Float, isScrollEnd: Boolean) {
    dispatch(
        ApplyTextPropertyAction(
            clipId,
            TextProperty.Stroke.Opacity(opacity),
            !isScrollEnd
        )
    )
}

fun TimelineViewModel.updateTextStrokeSize(clipId: Identifier, size: Double, isScrollEnd: Boolean) {
    dispatch(
        ApplyTextPropertyAction(
            clipId,
            TextProperty.Stroke.Size(size),
            !isScrollEnd
        )
    )
}

fun TimelineViewModel.updateTextShadow(clipId: Identifier, shadowGfxModel: ShadowGfxModel, isScrollEnd: Boolean) {
    when (shadowGfxModel.property) {
        ShadowGfxModel.ShadowProperty.OPACITY -> {
            updateTextShadowOpacity(clipId, shadowGfxModel.value, isScrollEnd)
        }

        ShadowGfxModel.ShadowProperty.BLUR -> {
            updateTextShadowBlur(clipId, shadowGfxModel.value.toDouble(), isScrollEnd)
        }

        ShadowGfxModel.ShadowProperty.ANGLE -> {
            updateTextShadowAngle(clipId, shadowGfxModel.value.toDouble(), isScrollEnd)
        }

        ShadowGfxModel.ShadowProperty.DISTANCE -> {
            updateTextShadowDistance(clipId, shadowGfxModel.value.toDouble(), isScrollEnd)
        }

        else -> {
            // no-op
        }
    }
}

/**
 * Same routing for stroke: OPACITY keeps the Float, SIZE is widened to Double, and any other tag
 * is dropped without a dispatch; stroke color goes through updateTextStrokeColor with its own
 * ColorGfxModel.
 */
fun TimelineViewModel.updateTextStroke(clipId: Identifier, strokeGfxModel: StrokeGfxModel, isScrollEnd: Boolean) {
    when (strokeGfxModel.property) {
        StrokeGfxModel.StrokeProperty.OPACITY -> {
            updateTextStrokeOpacity(clipId, strokeGfxModel.value, isScrollEnd)
        }

        StrokeGfxModel.StrokeProperty.SIZE -> {
            updateTextStrokeSize(clipId, strokeGfxModel.value.toDouble(), isScrollEnd)
        }

        else -> {
            // no-op
        }
    }
}
