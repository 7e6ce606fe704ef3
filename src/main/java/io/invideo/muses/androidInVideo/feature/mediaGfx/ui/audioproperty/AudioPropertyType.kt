/*
 * The kinds of audio tools the menu can show and report.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty

enum class AudioPropertyType {
    SPEED,
    VOLUME,
    FADE_IN,
    FADE_OUT,
    SPLIT,
    REPLACE,
    DUPLICATE,
    DELETE
}
