/*
 * Lists three layer kinds: base media, audio and visual.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

enum class UILayerType {
    BASE_MEDIA,
    AUDIO,
    VISUAL
}
