package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.color

import androidx.core.os.bundleOf
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.basecolorfragment.BaseColorFragment
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import io.invideo.shared.features.editorGfx.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import kotlinx.serialization.json.Json

/**
 * Built only through newInstance, which sets appliedColorId after construction.
 */
class TextColorFragment private constructor() : BaseColorFragment() {

    companion object {

        @JvmStatic
        fun newInstance(appliedColorId: String?): TextColorFragment =
            TextColorFragment().also { it.appliedColorId = appliedColorId }
    }

    override fun onColorSelected(color: ColorVariant) {
        // Posts to the parent's manager under the request key shared with TextGradientFragment;
        // "colorRequest" tells the listener to read "colorBundle" as a JSON ColorGfxModel.
        parentFragmentManager.setFragmentResult(
            "textGfxRequestKey", bundleOf(
                "textGfxPropertyKey" to "colorRequest",
                "colorBundle" to Json.encodeToString(ColorGfxModel.serializer(), color.toGfxModel())
            )
        )
    }
}
