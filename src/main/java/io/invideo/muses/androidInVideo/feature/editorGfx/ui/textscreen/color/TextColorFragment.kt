/*
 * Colour picker for text graphics. It inherits its picking UI from BaseColorFragment, reads an
 * optional applied colour id from its arguments, and reports each chosen colour to its parent
 * fragment manager as a JSON fragment result.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.color

import android.os.Bundle
import androidx.core.os.bundleOf
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.basecolorfragment.BaseColorFragment
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import io.invideo.shared.features.editorGfx.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import kotlinx.serialization.json.Json

/**
 * Built through newInstance, which passes appliedColorId in the fragment arguments.
 */
class TextColorFragment constructor() : BaseColorFragment() {

    companion object {

        private const val ARG_APPLIED_COLOR_ID = "appliedColorId"

        @JvmStatic
        fun newInstance(appliedColorId: String?): TextColorFragment =
            TextColorFragment().also {
                // A null id is stored as well, so onCreate then reads back null.
                it.arguments = bundleOf(ARG_APPLIED_COLOR_ID to appliedColorId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already set when the base class's
        // onCreate runs.
        appliedColorId = arguments?.getString(ARG_APPLIED_COLOR_ID)
        super.onCreate(savedInstanceState)
    }

    override fun onColorSelected(color: ColorVariant) {
        // The listener on textGfxRequestKey tells which property changed from textGfxPropertyKey
        // set to colorRequest, and gets the colour as a JSON string of its ColorGfxModel.
        parentFragmentManager.setFragmentResult(
            "textGfxRequestKey", bundleOf(
                "textGfxPropertyKey" to "colorRequest",
                "colorBundle" to Json.encodeToString(ColorGfxModel.serializer(), color.toGfxModel())
            )
        )
    }
}
