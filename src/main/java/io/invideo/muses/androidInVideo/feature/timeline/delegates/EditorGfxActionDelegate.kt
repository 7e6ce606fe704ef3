/*
 * Passes background and canvas actions from the editor panel to the shared timeline view model,
 * and opens the background screen through the navigator it is given. Colour, gradient and pattern
 * calls go through only when a model is present; blur and resize go through every time. openPanel
 * is the one method that reads state: it serialises the current background data and hands it to a
 * deep link.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.listener.EditorGfxActionListener
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.applyBackgroundBlur
import io.invideo.shared.features.timeline.presentation.extensions.applyColor
import io.invideo.shared.features.timeline.presentation.extensions.applyGradient
import io.invideo.shared.features.timeline.presentation.extensions.applyPattern
import io.invideo.shared.features.timeline.presentation.extensions.getBackgroundData
import io.invideo.shared.features.timeline.presentation.extensions.resizeCanvas
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.PatternGfxModel
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.BgData
import kotlinx.serialization.json.Json

class EditorGfxActionDelegate(
    private val timelineViewModel: TimelineViewModel,
    private val navigator : (NavigateTo) -> Unit
) :
    EditorGfxActionListener {

    /**
     * A null model is ignored, so the current background colour stays as it is.
     */
    override fun applyColor(colorGfxModel: ColorGfxModel?) {
        colorGfxModel?.let { timelineViewModel.applyColor(it) }
    }

    override fun applyGradient(gradientGfxModel: GradientGfxModel?) {
        gradientGfxModel?.let { timelineViewModel.applyGradient(it) }
    }

    override fun applyPattern(patternGfxModel: PatternGfxModel?) {
        patternGfxModel?.let { timelineViewModel.applyPattern(it) }
    }

    override fun applyBlur(blur: Float, isScrollStart: Boolean) {
        // The blur is truncated toward zero before it is applied, so 3.7 becomes 3 and 0.9 becomes
        // 0.
        timelineViewModel.applyBackgroundBlur(blur.toInt(), isScrollStart)
    }

    override fun applyScreenFormat(resizeMode: ResizeMode) {
        timelineViewModel.resizeCanvas(resizeMode)
    }

    override fun openPanel() {
        val bgData = timelineViewModel.getBackgroundData()
        // The background data is encoded with BgData's serializer. When there is none, an empty
        // string is sent instead, so the target screen receives a string in either case.
        val bgDataJsonString = bgData?.let { Json.encodeToString(BgData.serializer(), it) } ?: ""
        navigator(TimelineDeepLink.navigateToBackgroundScreen(bgDataJsonString))
    }
}
