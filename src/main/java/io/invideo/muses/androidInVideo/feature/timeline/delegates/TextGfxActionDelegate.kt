/*
 * Forwards text styling actions to TimelineViewModel for the clip currently held in
 * selectedClipIdFlow, and does nothing when no clip is selected. Each method reads the selection
 * when called and makes one view model call. Only applyFont also sends telemetry, and only when
 * font analytics are supplied.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.listener.TextGfxActionListener
import io.invideo.shared.features.timeline.TimelineTelemetry
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.applyTextGradient
import io.invideo.shared.features.timeline.presentation.extensions.hideTextOnCanvas
import io.invideo.shared.features.timeline.presentation.extensions.updateFont
import io.invideo.shared.features.timeline.presentation.extensions.updateTextAlignment
import io.invideo.shared.features.timeline.presentation.extensions.updateTextColor
import io.invideo.shared.features.timeline.presentation.extensions.updateTextSize
import io.invideo.shared.libs.timelineinteraction.data.FontAnalyticsData
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel

class TextGfxActionDelegate(
    private val telemetry: TimelineTelemetry,
    private val timelineViewModel: TimelineViewModel
) : TextGfxActionListener {

    /**
     * Sets a solid text color; gradients go through applyTextGradient instead.
     */
    override fun applyTextColor(colorGfxModel: ColorGfxModel) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.updateTextColor(clipIdentifier = clipId, colorGfxModel = colorGfxModel)
        }
    }

    /**
     * The Float size is widened to Double for updateTextSize.
     */
    override fun applyFontSize(fontSize: Float) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.updateTextSize(clipIdentifier = clipId, size = fontSize.toDouble())
        }
    }

    override fun applyTextAlignment(alignmentAction: TextAlignmentAction) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.updateTextAlignment(
                clipIdentifier = clipId,
                alignmentAction = alignmentAction
            )
        }
    }

    /**
     * Telemetry needs both a selected clip and non-null analytics. It is sent before the font is
     * updated and reports fontName from the analytics, not from the font model.
     */
    override fun applyFont(font: FontGfxModel, analytics: FontAnalyticsData?) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            analytics?.let {
                telemetry.eventChangeFontType(it.fontName)
            }
            timelineViewModel.updateFont(clipIdentifier = clipId, font = font)
        }
    }

    /**
     * Applies the gradient to the selected clip's text; does nothing without a selection.
     */
    override fun applyTextGradient(gradientGfxModel: GradientGfxModel) {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.applyTextGradient(clipId = clipId, gfxModel = gradientGfxModel)
        }
    }

    /**
     * Hides the selected clip's text on the canvas; does nothing without a selection.
     */
    override fun hideTextInCanvas() {
        timelineViewModel.selectedClipIdFlow.value?.let { clipId ->
            timelineViewModel.hideTextOnCanvas(clipId = clipId)
        }
    }
}
