/*
 * Lets the user pick a background colour and passes the choice back through the parent fragment
 * manager as a fragment result. The shared colour UI comes from BaseColorFragment; this class adds
 * only the result publishing and a factory that seeds the applied colour id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.color

import androidx.core.os.bundleOf
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.basecolorfragment.BaseColorFragment
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import io.invideo.shared.features.editorGfx.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import kotlinx.serialization.json.Json

internal class BGColorFragment : BaseColorFragment() {

    /**
     * Converts the variant to a ColorGfxModel and encodes it as a JSON string, because the bundle
     * carries it as text. Listeners on "editorGfxRequestKey" tell this request apart by the
     * "bgColorRequest" property value.
     */
    override fun onColorSelected(color: ColorVariant) {
        parentFragmentManager.setFragmentResult(
            "editorGfxRequestKey",
            bundleOf(
                "editorGfxPropertyKey" to "bgColorRequest",
                "bgColorBundle" to Json.encodeToString(ColorGfxModel.serializer(), color.toGfxModel()),
            )
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(appliedColorId: String?): BGColorFragment {
            val fragment = BGColorFragment()
            fragment.appliedColorId = appliedColorId
            return fragment
        }
    }
}
