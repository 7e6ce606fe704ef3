/*
 * Declares callbacks for audio edits: volume with a scroll-end flag, fade-in and fade-out values,
 * and replacing the media.
 */
package io.invideo.muses.androidInVideo.feature.timeline.listener

import io.invideo.shared.libs.timelineinteraction.data.Media

interface AudioGfxActionListener {
    fun applyAudioVolume(volume: Float, isScrollEnd: Boolean)
    fun applyFadeIn(value: Float)
    fun applyFadeOut(value: Float)
    fun replaceMedia(media: Media)
}
