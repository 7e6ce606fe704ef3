/*
 * Turns a fragment result Bundle into one text styling call on the TextGfxActionDelegate. The
 * string under "textGfxPropertyKey" picks the branch, and each branch reads its own payload key.
 * Colour, gradient and font payloads are JSON strings decoded with kotlinx.serialization;
 * alignment, hide and size values are read directly from the Bundle. Results without the property
 * key, or with a key no branch names, do nothing, and the helper keeps no state between calls.
 */
package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.os.Bundle
import io.invideo.muses.androidInVideo.feature.timeline.delegates.TextGfxActionDelegate
import io.invideo.shared.libs.timelineinteraction.data.FontAnalyticsData
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TextAlignmentAction
import io.invideo.shared.libs.timelineinteraction.data.background.ColorGfxModel
import io.invideo.shared.libs.timelineinteraction.data.background.GradientGfxModel
import kotlinx.serialization.json.Json

class TextGfxFragmentResultHelper(private val textGfxActionDelegate: TextGfxActionDelegate) {
    fun onResultReceived(result: Bundle) {
        result.getString("textGfxPropertyKey")?.let { textGfxKey ->
            when (textGfxKey) {
                "colorRequest" -> {
                    with(result) {
                        // The `return` leaves onResultReceived itself, not just this branch, so a
                        // colour request with no payload never reaches the delegate.
                        val color = getString("colorBundle") ?: return
                        textGfxActionDelegate.applyTextColor(
                            Json.decodeFromString(
                                ColorGfxModel.serializer(),
                                color,
                            ),
                        )
                    }
                }
                "gradientRequest" -> {
                with(result) {
                    // As with colour, a missing gradient payload ends the whole call before any
                    // decoding.
                    val gradient = getString("gradientBundle") ?: return
                    textGfxActionDelegate.applyTextGradient(
                        Json.decodeFromString(
                            GradientGfxModel.serializer(),
                            gradient,
                        ),
                    )
                }
            }
                "fontRequest" -> with(result) {
                    val font = getString("fontBundle") ?: return
                    // Analytics are optional: a missing "fontAnalyticsEvent" yields null and the
                    // font is still applied, while a missing "fontBundle" above ends the call
                    // first.
                    val fontAnalyticsData =
                        getString("fontAnalyticsEvent")?.let { fontAnalyticsJson ->
                            Json.decodeFromString<FontAnalyticsData>(
                                fontAnalyticsJson,
                            )
                        }
                    textGfxActionDelegate.applyFont(
                        Json.decodeFromString(FontGfxModel.serializer(), font),
                        fontAnalyticsData,
                    )
                }

                "textAlignmentRequest" -> with(result) {
                    textGfxActionDelegate.applyTextAlignment(getSerializable("textAlignmentBundle") as TextAlignmentAction)
                }

                "textHideRequest" ->
                    with(result) {
                        // getBoolean returns false for an absent key, so only an explicit true
                        // hides the text; no branch here shows it again.
                        if (getBoolean("textHideBundle")) {
                            textGfxActionDelegate.hideTextInCanvas()
                        }
                    }
                "fontSizeRequest" ->
                    with(result) {
                        // getFloat returns 0f when "fontSizeBundle" is absent, so the delegate
                        // would then receive a size of zero.
                        textGfxActionDelegate.applyFontSize(getFloat("fontSizeBundle"))
                    }
            }
        }
    }
}
