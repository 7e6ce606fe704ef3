/*
 * Extension functions on TimelineViewModel that turn transform gestures, turn choices and canvas
 * size choices into timeline store actions and dispatch them. The single-value setters each wrap
 * one TransformProperty in a TransformClipTimelineAction for the given render node. setTransform
 * groups scale, rotation and translation into one action and then records the gesture.
 * applyTurnProperty converts a TurnAction into either a rotate or a flip property. Rotation is
 * dispatched at once, while flip goes through suspendDispatch because a shader file must be copied
 * from the bundle before its action can be built.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import com.github.michaelbull.result.unwrap
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFlipAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyRotateAction
import io.invideo.shared.libs.editor.timeline.store.actions.FlipProperty
import io.invideo.shared.libs.editor.timeline.store.actions.ResizeCanvasAction
import io.invideo.shared.libs.editor.timeline.store.actions.RotateProperty
import io.invideo.shared.libs.editor.timeline.store.actions.TransformClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TransformProperty
import io.invideo.shared.libs.graphics.rendernode.Angle
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.Skew
import io.invideo.shared.libs.timelineinteraction.adapter.converter.getGlslBundlePath
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toTurnProperty
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.TurnAction

/**
 * Both offsets go into one Point, so x and y change together in a single action.
 */
fun TimelineViewModel.setTranslation(
    renderNodeId: Identifier,
    translateX: Double,
    translateY: Double
) {
    val action = TransformClipTimelineAction(
        renderNodeId,
        TransformProperty.Translate(Point(translateX, translateY))
    )
    dispatch(action)
}

fun TimelineViewModel.setScale(renderNodeId: Identifier, scaleX: Double, scaleY: Double) {
    val action = TransformClipTimelineAction(
        renderNodeId,
        TransformProperty.Scale(Scale(scaleX, scaleY))
    )
    dispatch(action)
}

/**
 * The angle is passed through as radians with no conversion.
 */
fun TimelineViewModel.setRotation(renderNodeId: Identifier, radians: Double) {
    val action = TransformClipTimelineAction(
        renderNodeId,
        TransformProperty.Rotate(radians)
    )
    dispatch(action)
}

/**
 * Each axis angle is wrapped in its own Angle before being combined into a Skew.
 */
fun TimelineViewModel.setSkew(renderNodeId: Identifier, angleX: Double, angleY: Double) {
    val action = TransformClipTimelineAction(
        renderNodeId,
        TransformProperty.Skew(
            Skew(
                Angle(angleX),
                Angle(angleY)
            )
        )
    )
    dispatch(action)
}

fun TimelineViewModel.setAlpha(renderNodeId: Identifier, alpha: Double) {
    val action = TransformClipTimelineAction(
        renderNodeId,
        TransformProperty.Alpha(alpha)
    )
    dispatch(action)
}

fun TimelineViewModel.setTransform(
    renderNodeId: Identifier,
    scale: Scale,
    radians: Double,
    translate: Point,
    numberOfTouches: Int
) {
    // Multi carries scale, rotation and translation in one action rather than three separate
    // dispatches, listed in that order.
    val transform = TransformClipTimelineAction(
        renderNodeId, TransformProperty.Multi(
            listOf(
                TransformProperty.Scale(scale),
                TransformProperty.Rotate(radians),
                TransformProperty.Translate(translate)
            )
        )
    )

    dispatch(transform)
    // The touch count is used only for telemetry, after the transform has been dispatched.
    telemetry.eventGesture(numberOfTouches)
}

private fun TimelineViewModel.dispatchTransformAction(
    renderNodeId: Identifier,
    transform: TransformProperty
) {
    dispatch(
        TransformClipTimelineAction(
            renderNodeId,
            transform
        )
    )
}

fun TimelineViewModel.applyTurnProperty(
    clipId: Identifier,
    turnAction: TurnAction,
) {
    // The turn is logged against activeTimeline before it is converted or applied.
    telemetry.eventApplyTurn(
        type = turnAction,
        clipId = clipId,
        timeline = activeTimeline
    )
    val property = turnAction.toTurnProperty()
    // Rotate and flip results take different paths: rotate dispatches synchronously, and flip
    // waits on a file copy.
    when (property) {
        is RotateProperty -> applyRotateProperty(clipId, property)
        is FlipProperty -> applyFlipProperty(clipId, property)
    }

}

private fun TimelineViewModel.applyRotateProperty(
    clipId: Identifier,
    property: RotateProperty
) {
    this.dispatch(
        ApplyRotateAction(
            clipId,
            property
        )
    )
}

private fun TimelineViewModel.applyFlipProperty(
    clipId: Identifier,
    property: FlipProperty
) {
    // The flip shader is copied out of the bundle before the action is built
    this.suspendDispatch {
        // unwrap throws if the copy returns an error, so no ApplyFlipAction is built or dispatched
        // in that case.
        val imagePath = copyBundleFileUseCase(property.getGlslBundlePath()).unwrap()
        ApplyFlipAction(
            clipId, property, imagePath
        )
    }
}

fun TimelineViewModel.resizeCanvas(aspectRatio: ResizeMode) {
    telemetry.eventCanvasResize(aspectRatio)
    // Each mode maps to a fixed canvas size whose sides keep its ratio. For example, FOUR_BY_FIVE
    // gives 1200 by 1500, and 1200/1500 = 4/5.
    val aspectRatioSize = when (aspectRatio) {

        ResizeMode.NINE_BY_SIXTEEN -> Size(900.0, 1600.0)
        ResizeMode.SIXTEEN_BY_NINE -> Size(1600.0, 900.0)

        ResizeMode.FOUR_BY_THREE -> Size(1200.0, 900.0)
        ResizeMode.THREE_BY_FOUR -> Size(900.0, 1200.0)

        ResizeMode.ONE_BY_ONE -> Size(1000.0, 1000.0)

        ResizeMode.FOUR_BY_FIVE -> Size(1200.0, 1500.0)
    }
    val action = ResizeCanvasAction(aspectRatioSize)
    dispatch(action)
}
