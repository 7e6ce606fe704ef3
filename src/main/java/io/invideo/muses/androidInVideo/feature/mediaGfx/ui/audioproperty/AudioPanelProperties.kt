/*
 * Holds the settings of one audio clip for the audio panel, with defaults when no clip is set.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty

data class AudioPanelProperties(
    var clipId: String = "none",
    var clipDurationInSec: Double = 0.0,
    var isSplitEnable: Boolean = true,
    var appliedVolume: Float? = null,
    var appliedSpeed: Float? = null,
    var minAllowSpeed: Float? = 0.1f,
    val isVoiceOver: Boolean = false
)
