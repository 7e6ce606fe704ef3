/*
 * Reports a chosen gradient back to the parent fragment manager as a fragment result. The gradient
 * is converted to a GradientGfxModel and encoded as a JSON string, so a listener registered under
 * the same request key can decode it again.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.gradient

import androidx.core.os.bundleOf
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.basegradientfragment.BaseGradientFragment
import io.invideo.shared.features.editorGfx.domain.data.IGradient
import io.invideo.shared.features.editorGfx.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import kotlinx.serialization.json.Json

class BGGradientFragment : BaseGradientFragment() {
    /**
     * The bundle carries a property tag that tells the listener which kind of change this is,
     * along with the JSON payload. Any receiver must decode that payload with
     * GradientGfxModel.serializer() to get the model back.
     */
    override fun onGradientSelected(gradient: IGradient) {
        parentFragmentManager.setFragmentResult(
            "editorGfxRequestKey",
            bundleOf(
                "editorGfxPropertyKey" to "bgGradientRequest",
                "bgGradientBundle" to Json.encodeToString(
                    serializer = GradientGfxModel.serializer(),
                    value = gradient.toGfxModel(),
                )
            )
        )
    }

    companion object {
        /**
         * Passes the currently applied gradient id, which may be null, into the base fragment's
         * appliedGradientId.
         */
        @JvmStatic
        fun newInstance(appliedGradientId: String?): BGGradientFragment =
            BGGradientFragment().apply { this.appliedGradientId = appliedGradientId }
    }
}
