/*
 * Enumerates four item states: idle, playing, paused and loading.
 */
package io.invideo.muses.androidInvideo.feature.music.util

enum class ItemState { IDLE, PLAYING, PAUSED, LOADING }
