/*
 * Routes a fragment result Bundle to the matching action on EditorGfxActionDelegate, using the
 * string under "editorGfxPropertyKey" to pick the action. Each branch reads its own payload key,
 * turns it into a typed value and hands it to the delegate. The pattern, colour and gradient
 * payloads arrive as JSON strings and are decoded with kotlinx.serialization. The helper keeps no
 * state, so any result can arrive in any order.
 */
package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.os.Bundle
import io.invideo.muses.androidInVideo.feature.timeline.delegates.EditorGfxActionDelegate
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.PatternGfxModel
import kotlinx.serialization.json.Json

class EditorGfxFragmentResultHelper(
    private val editorGfxActionDelegate: EditorGfxActionDelegate,
) {

    fun onResultReceived(bundle: Bundle) {
        // A missing key or an unlisted value matches no branch, so nothing happens.
        when (bundle.getString("editorGfxPropertyKey")) {
            "blurRequest" -> {
                // Bundle getters return 0f and false for absent keys, so the blur is still applied
                // with those values.
                val blurIntensity = bundle.getFloat("blurBundle")
                val isScrollStart = bundle.getBoolean("isScrollStart")
                editorGfxActionDelegate.applyBlur(blurIntensity, isScrollStart)
            }
            "screenFormatRequest" -> {
                // A value that is null or not a ResizeMode is skipped without calling the
                // delegate.
                bundle.get("screenFormatBundle")?.let {
                    (it as? ResizeMode)?.let { resizeMode ->
                        editorGfxActionDelegate.applyScreenFormat(resizeMode)
                    }
                }
            }
            "patternRequest" -> {
                bundle.getString("patternBundle")?.let {
                    // Malformed JSON makes decodeFromString throw, and nothing here catches it, so
                    // the exception reaches the caller.
                    val decodeFromString = Json.decodeFromString<PatternGfxModel>(it)
                    editorGfxActionDelegate.applyPattern(decodeFromString)
                }
            }
            "bgColorRequest" -> {
                bundle.getString("bgColorBundle")?.let {
                    val decodeFromString = Json.decodeFromString<ColorGfxModel>(it)
                    editorGfxActionDelegate.applyColor(decodeFromString)
                }
            }
            "bgGradientRequest" -> {
                bundle.getString("bgGradientBundle")?.let {
                    val decodeFromString = Json.decodeFromString<GradientGfxModel>(it)
                    editorGfxActionDelegate.applyGradient(decodeFromString)
                }
            }
            "showBackgroundPanel" -> {
                // The panel is only opened, never closed, here: false or a missing key does
                // nothing.
                bundle.getBoolean("backgroundPanelBundle", false).let { visible ->
                    if (visible) editorGfxActionDelegate.openPanel()
                }
            }
        }
    }

}
