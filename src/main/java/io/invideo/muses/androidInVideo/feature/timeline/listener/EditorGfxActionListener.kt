/*
 * Declares callbacks for editor-wide graphics actions: opening a panel, choosing a resize mode,
 * blur with a scroll-start flag, and setting a color, gradient or pattern model.
 */
package io.invideo.muses.androidInVideo.feature.timeline.listener

import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.PatternGfxModel

interface EditorGfxActionListener {
    fun openPanel()
    fun applyScreenFormat(resizeMode: ResizeMode)
    fun applyBlur(blur: Float, isScrollStart: Boolean)
    /**
     * The color, gradient and pattern models are nullable, so an implementation must accept null
     * for each of them.
     */
    fun applyColor(colorGfxModel: ColorGfxModel?)
    fun applyGradient(gradientGfxModel: GradientGfxModel?)
    fun applyPattern(patternGfxModel: PatternGfxModel?)
}
