/*
 * Gradient picker for text graphics, built on BaseGradientFragment. Each chosen gradient is sent
 * to the parent fragment manager as a JSON fragment result.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.color

import androidx.core.os.bundleOf
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.basegradientfragment.BaseGradientFragment
import io.invideo.shared.features.editorGfx.domain.data.IGradient
import io.invideo.shared.features.editorGfx.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import kotlinx.serialization.json.Json

class TextGradientFragment : BaseGradientFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): TextGradientFragment = TextGradientFragment()
    }

    override fun onGradientSelected(gradient: IGradient) {
        // Uses the same request key as the colour picker. gradientRequest and gradientBundle let
        // the listener tell a gradient from a colour, and the payload is the GradientGfxModel as
        // JSON.
        parentFragmentManager.setFragmentResult(
            "textGfxRequestKey", bundleOf(
                "textGfxPropertyKey" to "gradientRequest",
                "gradientBundle" to Json.encodeToString(
                    GradientGfxModel.serializer(),
                    gradient.toGfxModel()
                )
            )
        )
    }
}
