package io.invideo.muses.androidInVideo.feature.timeline.listener

import io.invideo.shared.libs.timelineinteraction.data.FontAnalyticsData
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel

/**
 * Declares callbacks for styling a selected text: font with optional analytics, font size,
 * alignment, solid color or gradient, and hiding the text on the canvas.
 */
interface TextGfxActionListener {
    fun applyFont(font: FontGfxModel, analytics: FontAnalyticsData?)
    /**
     * Update the font size of the text
     * @param fontSize - font size
     */
    fun applyFontSize(fontSize: Float)
    fun applyTextAlignment(alignmentAction: TextAlignmentAction)
    /**
     * Unlike EditorGfxActionListener, the color and gradient models here are non-null.
     */
    fun applyTextColor(colorGfxModel: ColorGfxModel)
    fun applyTextGradient(gradientGfxModel: GradientGfxModel)
    fun hideTextInCanvas()
}
