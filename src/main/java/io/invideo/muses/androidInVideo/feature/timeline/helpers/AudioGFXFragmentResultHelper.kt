package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.os.Bundle
import io.invideo.muses.androidInVideo.feature.timeline.delegates.AudioGfxActionDelegate
import io.invideo.shared.libs.timelineinteraction.data.Media
import kotlinx.serialization.json.Json

/**
 * A helper class for AudioGFXFragments that calls [AudioGfxActionDelegate].
 *
 * @param audioGfxActionDelegate A reference to the [AudioGfxActionDelegate] for processing fragment result events.
 * */
class AudioGFXFragmentResultHelper(private val audioGfxActionDelegate: AudioGfxActionDelegate) {

    /**
     * Method that handles the this section's fragment result
     * @param bundle - Carries the FragmentResult information.
     * Expects either a "replaceMediaInfo" or "audioVolumeRequest" key.
     * For "replaceMediaInfo" key, expect a serialised [Media] object to be contained in the bundle.
     * For "audioVolumeRequest" key, optionally expect an isScrollEnd [Boolean] flag, and a [Float] volume to be contained in the bundle.
     */
    fun onResultReceived(bundle: Bundle) {
        // A missing key or any other value matches no branch, so nothing is done.
        when (bundle.getString("audioGfxPropertyKey")) {
            "replaceMediaInfo" -> {
                // Without "musicData" the handler returns and the delegate is not called.
                val serializedMedia = bundle.getString("musicData") ?: return
                // Malformed JSON makes decodeFromString throw, and nothing here catches it.
                val audioMedia = Json.decodeFromString(Media.serializer(), serializedMedia)
                audioGfxActionDelegate.replaceMedia(audioMedia)
            }
            "audioVolumeRequest" -> {
                // An absent flag defaults to true, so the volume is treated as final for the
                // scroll.
                val isScrollEnd = bundle.getBoolean("isScrollEnd", true)
                // Bundle.getFloat returns 0.0 for a missing key, so an absent volume applies zero.
                val volume = bundle.getFloat("audioVolumeBundle")
                audioGfxActionDelegate.applyAudioVolume(volume, isScrollEnd)
            }
        }
    }
}
