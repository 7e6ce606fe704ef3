/*
 * Enumerates six kinds: loading start/end, select, deselect, playing and paused.
 */
package io.invideo.muses.androidInvideo.feature.music.util

enum class Payloads { LOADING_START, LOADING_END, SELECT, DESELECT, IS_PLAYING, IS_PAUSED }
