/*
 * Export frame rates, each carrying its frames-per-second value.
 */
package io.invideo.muses.androidInvideo.feature.export

/**
 * fps doubles as the radio button id, so it must stay unique.
 */
enum class FPS(val fps: Int) {
    FPS_30(30),
    FPS_60(60),
}
